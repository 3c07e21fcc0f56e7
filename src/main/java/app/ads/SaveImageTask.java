package app.ads;

import com.norronix.superherophotosuit.Activity.CropView;

// SKELETON issue 6
public class SaveImageTask implements Runnable {
    public SaveImageTask(CropView cropView) {
    }

    @Override
    public void run() {
    }
}
