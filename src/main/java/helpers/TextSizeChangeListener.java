/*
 * Seek-bar listener that applies the slider value straight to the preview text.
 */
package helpers;

import android.widget.SeekBar;

import com.norronix.superherophotosuit.Activity.ActivityTextEditor;

/** The size slider sets the preview's text size in sp. */
public class TextSizeChangeListener implements SeekBar.OnSeekBarChangeListener {
    private final ActivityTextEditor activity;

    public TextSizeChangeListener(ActivityTextEditor activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setTextSize(float) takes sp, so progress 20 gives 20 sp, scaled to pixels by the display
        // density.
        activity.previewText.setTextSize(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
