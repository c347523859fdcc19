// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1, not served by a registry).
// BaseEntry: a y value with an optional icon and an attached data object.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public abstract class BaseEntry {
    private float y;
    private Object mData;
    private Drawable mIcon;

    public BaseEntry() {
    }

    public BaseEntry(float y, Object data) {
        this.y = y;
        this.mData = data;
    }

    public BaseEntry(float y, Drawable icon, Object data) {
        this(y, data);
        this.mIcon = icon;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        this.mData = data;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable icon) {
        this.mIcon = icon;
    }
}
