package helpers;

import android.view.View;

import com.norronix.superherophotosuit.Activity.ActivityTextEditor;

// SKELETON issue 9
public class PreviewTextClickListener implements View.OnClickListener {
    public PreviewTextClickListener(ActivityTextEditor activity) {
    }

    @Override
    public void onClick(View v) {
    }
}
