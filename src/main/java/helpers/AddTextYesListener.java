package helpers;

import android.app.Dialog;
import android.view.View;

import com.norronix.superherophotosuit.Activity.ActivityTextEditor;

/** Yes on "Add Text ?": hands the rendered text back, then closes the dialog. */
public class AddTextYesListener implements View.OnClickListener {
    private final ActivityTextEditor activity;
    private final Dialog dialog;

    public AddTextYesListener(ActivityTextEditor activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.saveTextImage();
        dialog.dismiss();
    }
}
