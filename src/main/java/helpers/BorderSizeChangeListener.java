package helpers;

import android.widget.SeekBar;

import com.norronix.superherophotosuit.Activity.ActivityTextEditor;

/** The border slider sets borderWidth and redraws the outline in its colour (none picked yet: none shows). */
public class BorderSizeChangeListener implements SeekBar.OnSeekBarChangeListener {
    private final ActivityTextEditor activity;

    public BorderSizeChangeListener(ActivityTextEditor activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.borderWidth = progress;
        activity.previewText.setBorder(progress, activity.previewText.borderColor);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
