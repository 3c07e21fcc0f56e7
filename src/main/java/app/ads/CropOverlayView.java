package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// SKELETON issue 6
public class CropOverlayView extends View {
    public static List<Point> selectedPoints = new ArrayList<>();

    public CropOverlayView(Context context, Bitmap bitmap) {
        super(context);
    }
}
