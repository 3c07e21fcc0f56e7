package helpers;

import android.view.View;

import com.norronix.superherophotosuit.Activity.ActivityTextEditor;

/** A tap on the preview does what the Add Text tool does. */
public class PreviewTextClickListener implements View.OnClickListener {
    private final ActivityTextEditor activity;

    public PreviewTextClickListener(ActivityTextEditor activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onClick(activity.addTextButton);
    }
}
