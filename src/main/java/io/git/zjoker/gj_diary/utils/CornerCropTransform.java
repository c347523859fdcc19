/*
 * A Glide bitmap transformation that first fits the source into the requested size by one of three
 * fitting rules and then rounds the result's corners. Its identity is the radius and the scale
 * type together. equals, hashCode and the disk cache key are all built from these two values, so
 * Glide reuses a cached result only for the same pair.
 */
package io.git.zjoker.gj_diary.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Fits the image to the target as the scale type says (centre crop, centre inside or fit centre)
 * and then rounds its corners by radius pixels.
 */
public class CornerCropTransform extends BitmapTransformation {
    private static final String ID = "io.git.zjoker.gj_diary.utils.CornerCropTransform";

    private final int radius;
    private final ImageView.ScaleType scaleType;

    public CornerCropTransform(int radius, ImageView.ScaleType scaleType) {
        this.radius = radius;
        this.scaleType = scaleType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap fitted;
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            fitted = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            fitted = TransformationUtils.centerInside(pool, toTransform, outWidth, outHeight);
        } else {
            // Any other scale type, null included, falls back to fit centre.
            fitted = TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight);
        }
        return TransformationUtils.roundedCorners(pool, fitted, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerCropTransform && ((CornerCropTransform) o).radius == radius
                && ((CornerCropTransform) o).scaleType == scaleType;
    }

    @Override
    public int hashCode() {
        // It hashes the same two fields that equals compares, so two equal transforms give the
        // same hash.
        return (ID + radius + scaleType).hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + scaleType).getBytes(StandardCharsets.UTF_8));
        // The radius goes in as four big-endian bytes after the id and scale-type text, so radius
        // 8 adds 00 00 00 08.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
