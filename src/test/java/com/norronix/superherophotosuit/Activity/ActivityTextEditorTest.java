/*
 * Robolectric tests for the text editor screen on a fixed 360x640 dp configuration. Each test
 * opens a fresh activity and drives its tool buttons, sliders and colour swatches by clicks. The
 * preview is checked through its fields, or by drawing it into a bitmap and counting pixels near a
 * colour. The dialog tests go through ShadowDialog, and the Done path reads the rendered bitmap
 * back from the ImageHolder singleton along with the activity result.
 */
package com.norronix.superherophotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.norronix.superherophotosuit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.ads.ImageHolder;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ActivityTextEditorTest {
    /**
     * These are the swatch colours at adapter positions 5 and 10. swatch(a, 5) and swatch(a, 10)
     * tap those same positions, so each pixel count compares against the colour actually picked.
     */
    private static final int RED = ImageHolder.colors[5], BLUE = ImageHolder.colors[10];

    private ActivityTextEditor open() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out and can be measured.
        return Robolectric.buildActivity(ActivityTextEditor.class).setup().get();
    }

    /** Clicks and lets panel animations end (slideDown hides a panel only then). */
    private static void tap(View view) {
        view.performClick();
        // Click handlers and animations are posted to the paused main looper, and advancing it one
        // second lets them run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void swatch(ActivityTextEditor a, int i) {
        // findViewHolderForAdapterPosition returns null until the row is laid out, so a colour,
        // shadow or border tool must be tapped first to open the list.
        tap(a.colorList.findViewHolderForAdapterPosition(i).itemView);
    }

    /** Drawn pixels of the view near the colour. */
    private static int count(View view, int color) {
        // The view must already have a non-zero size, because createBitmap throws for a zero width
        // or height.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        int n = 0;
        for (int p : getPixels(b)) {
            // A pixel counts when it is not fully transparent and its red, green and blue
            // differences from the colour add up to less than 60. For example, (250,10,10) against
            // (255,0,0) gives 5+10+10 = 25 and counts, while faint antialiased edges fall outside.
            if (Color.alpha(p) > 0 && Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                    + Math.abs(Color.blue(p) - Color.blue(color)) < 60) n++;
        }
        return n;
    }

    private static int[] getPixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        // The stride equals the width, so pixel (x, y) lands at index y * width + x.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    @Test
    public void opensWithTextExtraOrPlaceholder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTextEditor.class).putExtra("text", "Hero");
        assertEquals("Hero", Robolectric.buildActivity(ActivityTextEditor.class, intent).setup().get().previewText.getText().toString());
        assertEquals("Enter text here", open().previewText.getText().toString());
    }

    @Test
    public void addTextOpensCardAndTypingReplacesPreview() {
        ActivityTextEditor a = open();
        tap(a.addTextButton);
        assertEquals(View.VISIBLE, a.cardText.getVisibility());
        a.textInput.setText("Bam");
        assertEquals("Bam", a.previewText.getText().toString());
        // An empty input empties the preview; it does not fall back to the placeholder.
        a.textInput.setText("");
        assertEquals("", a.previewText.getText().toString());
    }

    @Test
    public void fontGridTapSetsThatFont() {
        ActivityTextEditor a = open();
        tap(a.textStyleButton);
        assertEquals(4, ((GridLayoutManager) a.fontList.getLayoutManager()).getSpanCount());
        TextView item = (TextView) a.fontList.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("Abc", item.getText().toString());
        Paint font = new Paint(a.previewText.getPaint());
        font.setTypeface(Typeface.createFromAsset(a.getAssets(), "fonts/" + ImageHolder.getInstance().getFontNames(a)[3]));
        String s = "Enter text here";
        // The chosen font must measure the placeholder more than 1 px differently from the current
        // one, so the equality after the tap proves the font changed.
        assertTrue(Math.abs(font.measureText(s) - a.previewText.getPaint().measureText(s)) > 1);
        tap(item);
        assertEquals(font.measureText(s), a.previewText.getPaint().measureText(s), 0.01);
    }

    @Test
    public void swatchColoursTextAndSizeSliderSizesIt() {
        ActivityTextEditor a = open();
        tap(a.textColorButton);
        assertEquals(0, count(a.previewText, RED));
        swatch(a, 5);
        assertTrue(count(a.previewText, RED) > 100);
        // No black pixels left means the whole fill took the swatch colour.
        assertEquals(0, count(a.previewText, Color.BLACK));
        a.textSizeSeekBar.setProgress(20);
        // setProgress reaches the listener even though fromUser is false, and 20 is read as sp and
        // converted with the display metrics.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, a.getResources().getDisplayMetrics()), a.previewText.getTextSize(), 0.01);
    }

    @Test
    public void shadowInSwatchColourAndSliderSizesIt() {
        ActivityTextEditor a = open();
        tap(a.textShadowButton);
        assertEquals(View.VISIBLE, a.textShadowSeekBar.getVisibility());
        swatch(a, 10);
        int small = count(a.previewText, BLUE);
        assertTrue(small > 100);
        a.textShadowSeekBar.setProgress(20);
        assertEquals(20, a.shadowRadius);
        // A larger blur radius spreads the shadow over more pixels. With 200 near-BLUE pixels
        // before, the count must pass 300.
        assertTrue(count(a.previewText, BLUE) > small * 3 / 2);
    }

    @Test
    public void borderInSwatchColourAndSliderWidensIt() {
        ActivityTextEditor a = open();
        tap(a.borderButton);
        assertEquals(View.VISIBLE, a.borderSeekBar.getVisibility());
        swatch(a, 10);
        int thin = count(a.previewText, BLUE);
        int black = count(a.previewText, Color.BLACK);
        assertTrue(thin > 100 && black > 100);
        a.borderSeekBar.setProgress(8);
        assertEquals(8f, a.borderWidth, 0);
        // Width 8 must more than double the outline's near-BLUE pixels.
        assertTrue(count(a.previewText, BLUE) > thin * 2);
        // the fill stays on top of the outline
        assertTrue(count(a.previewText, Color.BLACK) > black / 2);
    }

    @Test
    public void toolsMarkThemselvesAndToggleTheirPanel() {
        ActivityTextEditor a = open();
        // Inactive tool labels use this grey, and the active tool's label turns black.
        int grey = a.getColor(R.color.end_color);
        tap(a.textColorButton);
        assertEquals(Color.BLACK, a.colorLabel.getCurrentTextColor());
        tap(a.textStyleButton);
        // Opening another tool closes the colour panel and greys its label.
        assertEquals(View.GONE, a.colorPanel.getVisibility());
        assertEquals(View.VISIBLE, a.fontList.getVisibility());
        assertEquals(Color.BLACK, a.fontLabel.getCurrentTextColor());
        assertEquals(grey, a.colorLabel.getCurrentTextColor());
        // A second tap on the active tool closes its panel.
        tap(a.textStyleButton);
        assertEquals(View.GONE, a.fontList.getVisibility());
        assertEquals(grey, a.fontLabel.getCurrentTextColor());
        // a tap on the preview is the Add Text tool
        tap(a.previewText);
        assertEquals(View.VISIBLE, a.cardText.getVisibility());
        assertEquals(Color.BLACK, a.addTextLabel.getCurrentTextColor());
        tap(a.previewText);
        assertEquals(View.GONE, a.cardText.getVisibility());
    }

    @Test
    public void doneAsksAndYesReturnsRenderedText() {
        ActivityTextEditor a = open();
        tap(a.doneButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Add Text ?", ((TextView) dialog.findViewById(R.id.header_text)).getText().toString());
        tap(dialog.findViewById(R.id.no));
        // No closes only the dialog, and the activity keeps running.
        assertFalse(dialog.isShowing() || a.isFinishing());
        tap(a.doneButton);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        Bitmap b = ImageHolder.getInstance().bitmap;
        // The returned picture is as wide as the preview and transparent where no text is drawn.
        // It must also hold over 100 exactly black pixels from the default black text.
        assertEquals(a.previewText.getWidth(), b.getWidth());
        assertEquals(0, Color.alpha(b.getPixel(0, 0)));
        int ink = 0;
        for (int p : getPixels(b)) if (p == Color.BLACK) ink++;
        assertTrue(ink > 100);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void backClosesPanelThenAsks() {
        ActivityTextEditor a = open();
        View back = a.findViewById(R.id.Imgback);
        tap(a.textStyleButton);
        // With a panel open, back only closes the panel and shows no dialog.
        tap(back);
        assertEquals(View.GONE, a.fontList.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        tap(back);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.no));
        assertFalse(dialog.isShowing() || a.isFinishing());
        tap(back);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        assertTrue(a.isFinishing());
    }
}
