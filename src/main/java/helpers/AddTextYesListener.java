package helpers;

import android.app.Dialog;
import android.view.View;

import com.norronix.superherophotosuit.Activity.ActivityTextEditor;

// SKELETON issue 9
public class AddTextYesListener implements View.OnClickListener {
    public AddTextYesListener(ActivityTextEditor activity, Dialog dialog) {
    }

    @Override
    public void onClick(View v) {
    }
}
