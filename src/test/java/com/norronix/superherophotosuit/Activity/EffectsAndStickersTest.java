/*
 * Robolectric tests for the effects and stickers screen, run against a MockWebServer. Each test
 * opens the screen on a freshly written 200x100 PNG with a text extra, and the screen fits the
 * picture to the display. The tests cover the filter row and the sticker panel filled from the
 * server's category JSON. They also cover text stickers made from a fake editor result and moved,
 * flipped, scaled and deleted by touch, the save flow with a fake media provider, and the back
 * key. Network results arrive on other threads, so waitFor alternates real sleeps with advancing
 * the main looper.
 */
package com.norronix.superherophotosuit.Activity;

import static org.junit.Assert.*;
import static android.view.MotionEvent.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norronix.superherophotosuit.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.ads.ImageHolder;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EffectsAndStickersTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own server and failHair
     * starts false.
     */
    MockWebServer server = new MockWebServer();
    /**
     * When set, every request not ending in .png gets HTTP 500, so the category list fails to
     * load.
     */
    boolean failHair;

    @Before
    public void startBackend() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Any path ending in .png is answered with this 100x60 solid green PNG.
        solid(100, 60, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().endsWith(".png")) {
                    return new MockResponse().setBody(new Buffer().write(png.toByteArray()));
                }
                // %1$s repeats the first argument, so thumbUrl and imageUrl are the same /s.png
                // URL.
                String item = String.format("{\"thumbUrl\":\"%s\",\"imageUrl\":\"%1$s\"}", server.url("/s.png"));
                // The answer has two categories: Hair A with two items and Hair B with one. The
                // stickers test sees these as two tabs, with two thumbnails on the first page.
                return failHair ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(
                        "[{\"categoryName\":\"Hair A\",\"categoryList\":[" + item + "," + item + "]},"
                                + "{\"categoryName\":\"Hair B\",\"categoryList\":[" + item + "]}]");
            }
        });
        server.start();
        // Sets backend.url to the mock server's address before any activity is opened.
        System.setProperty("backend.url", "http://127.0.0.1:" + server.getPort());
        System.setProperty("java.vm.name", "Dalvik");
    }

    @After
    public void stopBackend() throws Exception {
        server.shutdown();
    }

    static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** The screen on a 200x100 picture (or junk). */
    static EffectsAndStickers open(boolean junk) throws Exception {
        File file = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap pic = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < 200; x++)
                for (int y = 0; y < 100; y++)
                    pic.setPixel(x, y, Color.rgb(x, y * 2, (x / 25 + y / 25) % 2 * 150 + 50));
            if (junk) out.write("not a picture".getBytes());
            else pic.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EffectsAndStickers act = Robolectric.buildActivity(EffectsAndStickers.class,
                new Intent().putExtra("image_Uri", file.getPath()).putExtra("text", "Hi")).setup().get();
        // Runs the looper for 300 ms so layout and the fitted picture are in place before
        // returning.
        idle(300);
        return act;
    }

    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        // Runs up to 500 rounds of 20 ms real sleep plus 20 ms of looper time, about ten seconds,
        // then fails if the condition still does not hold.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue(done.getAsBoolean());
    }

    static Bitmap shown(EffectsAndStickers act) {
        return ((BitmapDrawable) act.imageView.getDrawable()).getBitmap();
    }

    static Bitmap snapshot(EffectsAndStickers act) {
        View root = act.findViewById(R.id.rootRelative1);
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        return b;
    }

    static void touch(int action, float x, float y) {
        // Events go straight to the static stickerView in its own coordinates, with down and event
        // times of zero.
        EffectsAndStickers.stickerView.dispatchTouchEvent(obtain(0, 0, action, x, y, 0));
    }

    static void tap(float x, float y) {
        touch(ACTION_DOWN, x, y);
        touch(ACTION_UP, x, y);
    }

    /** Text tool: opens the editor with "text"; its result (red and blue halves) becomes a sticker. */
    static void addText(EffectsAndStickers act) {
        act.findViewById(R.id.ll_text).performClick();
        Intent editor = shadowOf(act).getNextStartedActivity();
        assertEquals(ActivityTextEditor.class.getName(), editor.getComponent().getClassName());
        assertEquals("Hi", editor.getStringExtra("text"));
        // A 100x60 bitmap, blue with its left half (x 0 to 49) painted red, so a flip shows in
        // which side is red.
        Bitmap text = solid(100, 60, Color.BLUE);
        Canvas canvas = new Canvas(text);
        canvas.clipRect(0, 0, 50, 60);
        canvas.drawColor(Color.RED);
        // The editor's result travels through the ImageHolder singleton, so it is set before the
        // result is delivered.
        ImageHolder.getInstance().bitmap = text;
        shadowOf(act).receiveResult(editor, Activity.RESULT_OK, null);
    }

    @Test
    public void opensFittedAndUndecodableFinishes() throws Exception {
        EffectsAndStickers act = open(false);
        // The picture is scaled by the smaller of the two ratios. With D_width 320 and D_height
        // 470, min(1.6, 4.7) = 1.6 gives a 320x160 bitmap.
        float scale = Math.min(act.D_width / 200f, act.D_height / 100f);
        assertEquals((int) (200 * scale), shown(act).getWidth());
        assertEquals((int) (100 * scale), shown(act).getHeight());
        assertEquals(shown(act).getWidth(), act.findViewById(R.id.rootRelative1).getWidth());
        assertTrue(open(true).isFinishing());
    }

    @Test
    public void effectsFilterFromTheSameBaseAndTagZeroRestores() throws Exception {
        EffectsAndStickers act = open(false);
        act.findViewById(R.id.ll_effect).performClick();
        assertEquals(View.VISIBLE, act.filterScroll.getVisibility());
        // 21 buttons: tag 0 plus the 20 filters.
        assertEquals(21, ((ViewGroup) act.filterScroll.getChildAt(0)).getChildCount());
        Bitmap original = act.originalBitmap.copy(Bitmap.Config.ARGB_8888, false);
        Bitmap first = null;
        for (int tag = 1; tag <= 20; tag++) {
            act.filterButtons[tag].performClick();
            assertFalse("tag " + tag, shown(act).sameAs(original));
            if (first == null) first = shown(act);
        }
        act.filterButtons[1].performClick();
        // Tapping filter 1 again after the others gives the first result back, so each filter
        // starts from the same base and effects do not stack.
        assertTrue(shown(act).sameAs(first));
        // Only the selected button gets a BitmapDrawable background, and the previously selected
        // one is cleared.
        assertTrue(act.filterButtons[1].getBackground() instanceof BitmapDrawable);
        assertNull(act.filterButtons[20].getBackground());
        act.filterButtons[0].performClick();
        assertTrue(shown(act).sameAs(original));
    }

    @Test
    public void stickersPanelFromBackendAddsTappedStickerOrToastsFailure() throws Exception {
        EffectsAndStickers act = open(false);
        waitFor(() -> act.tabLayout.getTabCount() == 2);
        assertEquals("Hair B", act.tabLayout.getTabAt(1).getText());
        act.findViewById(R.id.ll_sticker).performClick();
        waitFor(() -> act.viewPager.getChildAt(0) instanceof ViewGroup
                && ((ViewGroup) act.viewPager.getChildAt(0)).getChildCount() == 2);
        ImageView thumb = ((ViewGroup) act.viewPager.getChildAt(0)).getChildAt(1).findViewById(R.id.img);
        waitFor(() -> thumb.getDrawable() != null);
        // Tapping a loaded thumbnail adds that image as a sticker and hides the panel.
        thumb.performClick();
        waitFor(() -> EffectsAndStickers.stickersLayout.getVisibility() == View.GONE);
        Bitmap snap = snapshot(act);
        // The green 100x60 sticker sits over the centre of the picture.
        assertEquals(Color.GREEN, snap.getPixel(snap.getWidth() / 2, snap.getHeight() / 2));

        failHair = true;
        open(false);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // With the server failing, the failure toast mentions Hair.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Hair"));
    }

    @Test
    public void textStickerDragsAndIconsFlipScaleDelete() throws Exception {
        EffectsAndStickers act = open(false);
        addText(act);
        // 100x60 sticker in the middle of the 320x160 picture: (110,50)-(210,110).
        assertEquals(Color.RED, snapshot(act).getPixel(135, 80));
        assertEquals(Color.BLUE, snapshot(act).getPixel(185, 80));
        // A drag from the sticker's centre moves it by (40, 20), to (150,70)-(250,130). (135,80)
        // now shows the picture, and (175,100) falls in the red half.
        touch(ACTION_DOWN, 160, 80);
        touch(ACTION_MOVE, 200, 100);
        assertEquals(act.originalBitmap.getPixel(135, 80), snapshot(act).getPixel(135, 80));
        assertEquals(Color.RED, snapshot(act).getPixel(175, 100));
        // (250,70) is the moved sticker's top-right corner, and a tap there flips it, turning
        // (175,100) blue.
        tap(250, 70);
        assertEquals(Color.BLUE, snapshot(act).getPixel(175, 100));
        // Dragging the bottom-right corner from (250,130) to (275,145) grows the half-diagonal
        // from (50,30) to (75,45), a scale of 1.5 about the centre (200,100). The sticker becomes
        // (125,55)-(275,145), with blue now on the left.
        touch(ACTION_DOWN, 250, 130);
        touch(ACTION_MOVE, 275, 145);
        assertEquals(Color.BLUE, snapshot(act).getPixel(135, 100));
        assertEquals(Color.RED, snapshot(act).getPixel(265, 100));
        // (125,55) is the scaled sticker's top-left corner, and a tap there deletes it so the
        // picture shows through.
        tap(125, 55);
        assertEquals(act.originalBitmap.getPixel(200, 100), snapshot(act).getPixel(200, 100));
    }

    @Test
    public void saveAsksNoKeepsEditingYesWritesPictureWithStickers() throws Exception {
        // A one-element array, so the anonymous provider can pass back the values it receives.
        ContentValues[] registered = new ContentValues[1];
        // Stands in for the media provider, and insert records what the screen registers.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { registered[0] = v; return u; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        EffectsAndStickers act = open(false);
        addText(act);
        act.findViewById(R.id.save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        idle(600);
        assertNull(shadowOf(act).getNextStartedActivity());
        // The stickers still move after no, and after a cancel.
        touch(ACTION_DOWN, 160, 80);
        touch(ACTION_MOVE, 200, 100);
        touch(ACTION_UP, 200, 100);
        // The drag moved the sticker by (40, 20), which puts red at (175,100).
        assertEquals(Color.RED, snapshot(act).getPixel(175, 100));
        act.findViewById(R.id.save).performClick();
        ShadowDialog.getLatestDialog().cancel();
        idle(1);
        touch(ACTION_DOWN, 200, 100);
        touch(ACTION_MOVE, 160, 80);
        touch(ACTION_UP, 160, 80);
        // Dragged back by (-40, -20), the red half is again at (135,80).
        assertEquals(Color.RED, snapshot(act).getPixel(135, 80));

        // A file where the folder goes: nothing is registered or shared.
        File dir = new File(Environment.getExternalStorageDirectory(), "Super Hero Photo Suit");
        // A plain file takes the folder's name, so the save cannot create the folder.
        assertTrue(dir.createNewFile());
        act.findViewById(R.id.save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        idle(600);
        assertNull(shadowOf(act).getNextStartedActivity());
        assertNull(registered[0]);
        assertEquals("Unable to save the image", ShadowToast.getTextOfLatestToast());
        assertTrue(dir.delete() && dir.mkdirs());
        // A thousand earlier saves all stay.
        for (int i = 0; i < 1000; i++) {
            assertTrue(new File(dir, "couple_traditional_dress_" + i + ".png").createNewFile());
        }

        act.findViewById(R.id.save).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Save Image", ((TextView) ask.findViewById(R.id.header_text)).getText());
        ask.findViewById(R.id.yes).performClick();
        idle(600);
        Intent viewer = shadowOf(act).getNextStartedActivity();
        assertEquals(SaveImageView.class.getName(), viewer.getComponent().getClassName());
        File file = new File(Uri.parse(viewer.getStringExtra("uri")).getPath());
        assertEquals(dir, file.getParentFile());
        // 1000 earlier files plus the new one: the new name is not among them, and none of them is
        // overwritten.
        assertEquals(1001, dir.list().length);
        assertTrue(file.getName().matches("couple_traditional_dress_\\d+\\.png"));
        // The media provider is given the saved file's path under _data.
        assertEquals(file.getPath(), registered[0].get("_data"));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // The saved picture keeps the sticker's red half at (135,80) and the picture's own pixel
        // at (20,20).
        assertEquals(Color.RED, saved.getPixel(135, 80));
        assertEquals(act.originalBitmap.getPixel(20, 20), saved.getPixel(20, 20));
    }

    @Test
    public void backClosesStickerPanelElseAsksToLeave() throws Exception {
        EffectsAndStickers act = open(false);
        act.findViewById(R.id.ll_sticker).performClick();
        // With the sticker panel open, llback only closes it and no dialog appears.
        act.findViewById(R.id.llback).performClick();
        assertEquals(View.GONE, EffectsAndStickers.stickersLayout.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        act.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertFalse(act.isFinishing());
        act.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(act.isFinishing());
    }
}
