package com.norronix.superherophotosuit.Utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

// SKELETON issue 9
public class CustomTextView extends AppCompatTextView {
    public List<Object> shadows = new ArrayList<>();

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addShadow(float radius, float dx, float dy, int color) {
    }

    public void setBorder(float width, int color) {
    }
}
