package helpers;

import android.widget.SeekBar;

import com.norronix.superherophotosuit.Activity.ActivityTextEditor;

// SKELETON issue 9
public class ShadowSizeChangeListener implements SeekBar.OnSeekBarChangeListener {
    public ShadowSizeChangeListener(ActivityTextEditor activity) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
