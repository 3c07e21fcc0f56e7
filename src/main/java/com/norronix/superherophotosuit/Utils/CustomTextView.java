/*
 * Draws each added shadow and an optional outline as extra passes of the text layout, using the
 * view's TextPaint. It then lets TextView draw the text normally on top.
 */
package com.norronix.superherophotosuit.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A TextView that draws any number of shadows and an outline under its text. They are drawn
 * without the text box clip, so give the view padding to hold them.
 */
public class CustomTextView extends AppCompatTextView {
    /**
     * Values are fixed once built; a change means adding another Shadow.
     */
    public static class Shadow {
        public final float radius, dx, dy;
        public final int color;

        Shadow(float radius, float dx, float dy, int color) {
            this.radius = radius;
            this.dx = dx;
            this.dy = dy;
            this.color = color;
        }
    }

    /**
     * Drawn in list order, each a full pass of the text, so later shadows cover earlier ones.
     */
    public List<Shadow> shadows = new ArrayList<>();
    public int borderColor;
    private float borderWidth;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addShadow(float radius, float dx, float dy, int color) {
        shadows.add(new Shadow(radius, dx, dy, color));
        invalidate();
    }

    /**
     * A width of zero or less turns the outline off in onDraw.
     */
    public void setBorder(float width, int color) {
        borderWidth = width;
        borderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        TextPaint paint = getPaint();
        canvas.save();
        // Shifts to the text's origin, where TextView's own drawing places the layout, so the
        // extra passes line up under the text.
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        paint.setColor(getCurrentTextColor());
        for (Shadow shadow : shadows) {
            // The shadow layer applies to the whole text pass, so the text colour is painted too,
            // then covered by the final pass.
            paint.setShadowLayer(shadow.radius, shadow.dx, shadow.dy, shadow.color);
            layout.draw(canvas);
        }
        // Cleared so the outline pass carries no shadow.
        paint.clearShadowLayer();
        if (borderWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            layout.draw(canvas);
            // The paint is shared with TextView's drawing, so leaving STROKE would make the real
            // text come out as an outline.
            paint.setStyle(Paint.Style.FILL);
        }
        canvas.restore();
        // The text itself goes on top, in its own colour.
        super.onDraw(canvas);
    }
}
