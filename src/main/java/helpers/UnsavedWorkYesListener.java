package helpers;

import android.app.Dialog;
import android.view.View;

import com.norronix.superherophotosuit.Activity.ActivityTextEditor;

// SKELETON issue 9
public class UnsavedWorkYesListener implements View.OnClickListener {
    public UnsavedWorkYesListener(ActivityTextEditor activity, Dialog dialog) {
    }

    @Override
    public void onClick(View v) {
    }
}
