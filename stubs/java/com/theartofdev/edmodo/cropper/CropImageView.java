package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

// SKELETON issue 5
public class CropImageView extends View {
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
    }

    public void setFixedAspectRatio(boolean fixed) {
    }

    public void e(int degrees) {
    }

    public Bitmap getCroppedImage() {
        return null;
    }
}
