package helpers;

import android.view.View;

import com.norronix.superherophotosuit.Activity.ActivityTextEditor;

/** The back button goes back as the system back key does. */
public class BackClickListener implements View.OnClickListener {
    private final ActivityTextEditor activity;

    public BackClickListener(ActivityTextEditor activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
