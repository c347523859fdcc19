package io.git.zjoker.gj_diary.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options the app's image lists load with.
 */
public class GlideOptions {
    public static RequestOptions defaultOptions() {
        return new RequestOptions();
    }

    public static RequestOptions centerCropOptions() {
        return RequestOptions.centerCropTransform();
    }
}
