package common;

import android.view.View;

import com.norronix.superherophotosuit.Activity.SuperHeroEdit;

// SKELETON issue 5
public class ItemClickListener implements View.OnClickListener {
    public ItemClickListener(SuperHeroEdit.CategoryAdapter adapter, int position) {
    }

    @Override
    public void onClick(View v) {
    }
}
