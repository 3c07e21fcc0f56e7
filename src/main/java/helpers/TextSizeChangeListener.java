package helpers;

import android.widget.SeekBar;

import com.norronix.superherophotosuit.Activity.ActivityTextEditor;

// SKELETON issue 9
public class TextSizeChangeListener implements SeekBar.OnSeekBarChangeListener {
    public TextSizeChangeListener(ActivityTextEditor activity) {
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
