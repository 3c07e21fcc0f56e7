package common;

import android.view.MotionEvent;
import android.view.View;

// SKELETON issue 5
public class ImageTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
