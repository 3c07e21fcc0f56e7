/*
 * Keeps stickers in the order they were added, each drawn through its matrix. A touch-down takes a
 * corner icon of the current sticker if one is hit, else the last-added sticker under the finger.
 * Later moves then drag that sticker or go to the icon's event.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.ads.DrawableSticker;
import app.ads.StickerIcon;

// Stand-in for the sticker library's view: draws its stickers; a finger drags the touched one, the
// current one shows its icons at its corners, which run their events; locked, it shows no icons
// and ignores touch; constrained, stickers stay inside the view.
public class StickerView extends View {
    private final List<DrawableSticker> stickers = new ArrayList<>();
    private List<StickerIcon> icons = new ArrayList<>();
    private DrawableSticker current;
    private StickerIcon activeIcon;
    private boolean locked, constrained;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /** Adds it as the current sticker in the middle (the callers' position 1), shrunk to fit. */
    public void addSticker(DrawableSticker sticker, int position) {
        // position is ignored in this stub, so every sticker starts centred, unlike the library,
        // which places the sticker by its position flags.
        RectF b = sticker.bounds();
        float scale = Math.min(1, Math.min(getWidth() / b.width(), getHeight() / b.height()));
        sticker.matrix.postScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - b.width() * scale) / 2, (getHeight() - b.height() * scale) / 2);
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    public void remove(DrawableSticker sticker) {
        stickers.remove(sticker);
        current = null;
    }

    /** The icon's place: centred on its corner of the current sticker. */
    private Rect iconBounds(StickerIcon icon) {
        RectF b = current.bounds();
        int x = (int) (icon.position % 2 == 0 ? b.left : b.right), y = (int) (icon.position < 2 ? b.top : b.bottom);
        int r = icon.drawable.getIntrinsicWidth() / 2;
        return new Rect(x - r, y - r, x + r, y + r);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (DrawableSticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.matrix);
            sticker.drawable.draw(canvas);
            canvas.restore();
        }
        if (current != null && !locked) {
            for (StickerIcon icon : icons) {
                icon.drawable.setBounds(iconBounds(icon));
                icon.drawable.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            activeIcon = null;
            for (StickerIcon icon : icons) {
                if (current != null && iconBounds(icon).contains((int) x, (int) y)) {
                    activeIcon = icon;
                }
            }
            if (activeIcon == null) {
                current = null;
                for (DrawableSticker sticker : stickers) {
                    if (sticker.bounds().contains(x, y)) {
                        current = sticker;
                    }
                }
            }
        } else if (activeIcon == null && current != null && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            current.matrix.postTranslate(x - lastX, y - lastY);
        }
        if (activeIcon != null && current != null) {
            activeIcon.iconEvent.onTouch(this, current, event);
        }
        if (constrained && current != null) {
            RectF b = current.bounds();
            current.matrix.postTranslate(Math.max(0, -b.left) - Math.max(0, b.right - getWidth()),
                    Math.max(0, -b.top) - Math.max(0, b.bottom - getHeight()));
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
