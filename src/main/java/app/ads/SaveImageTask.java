package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;

import com.norronix.superherophotosuit.Activity.CropView;
import com.norronix.superherophotosuit.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * CropView's Done: cuts the region inside the drawn outline out of sourceBitmap (transparent
 * outside), writes it as a PNG and returns its path as "out_put".
 */
public class SaveImageTask implements Runnable {
    private final CropView cropView;

    public SaveImageTask(CropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public void run() {
        Bitmap source = cropView.sourceBitmap;
        Bitmap cut = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cut);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(CropOverlayView.outline(true), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);

        // Written over the crop input (temp_101/102 in Temp), which the eraser opens later.
        File folder = new File(Environment.getExternalStorageDirectory() + "/"
                + cropView.getString(R.string.app_name) + "/Temp");
        folder.mkdirs();
        File file = new File(folder, "temp_" + (100 + cropView.catNo) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cut.compress(Bitmap.CompressFormat.PNG, 100, out);
            cropView.setResult(Activity.RESULT_OK, new Intent().putExtra("out_put", file.toString()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        cropView.progressDialog.dismiss();
        cropView.finish();
    }
}
