/*
 * Seek-bar listener that stores the slider value as the editor's shadowRadius. When the preview
 * already has a shadow, it also redraws that shadow at the new radius.
 */
package helpers;

import android.widget.SeekBar;

import com.norronix.superherophotosuit.Activity.ActivityTextEditor;
import com.norronix.superherophotosuit.Utils.CustomTextView;

/** The shadow slider sets shadowRadius and redraws the shadow, if there is one, at that size. */
public class ShadowSizeChangeListener implements SeekBar.OnSeekBarChangeListener {
    private final ActivityTextEditor activity;

    public ShadowSizeChangeListener(ActivityTextEditor activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.shadowRadius = progress;
        CustomTextView text = activity.previewText;
        // With no shadow yet, only the stored radius changes. Otherwise the first shadow's colour
        // is kept and the list is cleared. One shadow is then re-added with the editor's shadowDx
        // and shadowDy, so progress 20 leaves a single radius-20 shadow.
        if (!text.shadows.isEmpty()) {
            int color = text.shadows.get(0).color;
            text.shadows.clear();
            text.addShadow(progress, activity.shadowDx, activity.shadowDy, color);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
