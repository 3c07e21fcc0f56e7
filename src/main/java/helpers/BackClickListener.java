package helpers;

import android.view.View;

import com.norronix.superherophotosuit.Activity.ActivityTextEditor;

// SKELETON issue 9
public class BackClickListener implements View.OnClickListener {
    public BackClickListener(ActivityTextEditor activity) {
    }

    @Override
    public void onClick(View v) {
    }
}
