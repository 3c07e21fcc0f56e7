/*
 * Click handler for Yes in the leave dialog: it finishes the editor activity and dismisses the
 * dialog, so the work in progress is dropped.
 */
package helpers;

import android.app.Dialog;
import android.view.View;

import com.norronix.superherophotosuit.Activity.ActivityTextEditor;

/** Yes on leaving: closes the screen and the dialog. */
public class UnsavedWorkYesListener implements View.OnClickListener {
    private final ActivityTextEditor activity;
    private final Dialog dialog;

    public UnsavedWorkYesListener(ActivityTextEditor activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        dialog.dismiss();
    }
}
