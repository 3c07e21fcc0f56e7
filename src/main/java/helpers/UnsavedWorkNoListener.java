/*
 * Click handler for No in the leave dialog: it only dismisses the dialog, and the editor stays
 * open with its work.
 */
package helpers;

import android.app.Dialog;
import android.view.View;

import com.norronix.superherophotosuit.Activity.ActivityTextEditor;

/** No on leaving: closes the dialog and stays. */
public class UnsavedWorkNoListener implements View.OnClickListener {
    private final Dialog dialog;

    public UnsavedWorkNoListener(ActivityTextEditor activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
