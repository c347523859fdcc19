/*
 * Room entity for a background theme, plus static helpers that choose the theme for the all-pages
 * and edit-page contexts and turn its bgRes string into a Drawable. getThemeBGDrawable sorts bgRes
 * into a hex colour, an app-local resource or a URL. A colour or a found local resource is
 * delivered at once, while URLs and missing local resources go through Glide, whose
 * ThemeDrawableListener sends results, or a fallback drawable on failure, through
 * ThemeApplyConsumer. ThemeApplyConsumer applies the alpha stored in preferences before calling
 * the caller's consumer. Only the Glide success path writes the one-entry-per-context memory
 * cache, and only for the theme currently selected; dark mode is decided by DarkModelStrategy from
 * preferences.
 */
package io.git.zjoker.gj_diary.bean;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import unnamed.TagConsumer;
import unnamed.PreferenceUtils;

@Entity
public class Theme {

    /**
     * Prefix that marks a bgRes string as an app-local resource; markAppLocalResStr adds it and
     * unmarkAppLocalResStr strips it.
     */
    public static final String App_Local_Res_Mark = "gj_res://";
    /**
     * Built-in themes that are not read from the database; their id stays at the long default 0,
     * so both built-ins share id 0.
     */
    public static final Theme DefaultTheme = new Theme(Style.Default.type, markAppLocalResStr("R.color.white"), App.getResString(R.string.theme_name_default));
    public static final Theme NightTheme = new Theme(Style.Night.type, markAppLocalResStr("R.color.black_normal"), App.getResString(R.string.theme_name_night));

    /**
     * The checks run in order (app-local, then colour), so any string that matches neither,
     * including a malformed one, is treated as a URL.
     */
    @ResType
    public static int getResType(String resUrl) {
        if (ViewUtils.isAppLocalRes(resUrl)) {
            return ResType.AppLocal;
        } else if (ViewUtils.isValidColor(resUrl)) {
            return ResType.Color;
        } else {
            return ResType.Url;
        }
    }

    /**
     * One cached background per context, keyed by theme id; null means that slot is empty.
     */
    private static Pair<Long, Drawable> themeEditDrawable, themeAllDrawable;

    /**
     * Dark mode overrides the stored choice completely. If no row exists for the stored id (the
     * preference defaults to 0), DefaultTheme is used and its id 0 is written back.
     */
    public static Theme getAllPageTheme() {
        if (isAppDark()) {
            return NightTheme;
        }
        Theme theme = AppDataDB.getInstance().getDao().getTheme(PreferenceUtils.getLong("ThemeAllPage", 0));
        if (theme == null) {
            theme = Theme.DefaultTheme;
            PreferenceUtils.putLong("ThemeAllPage",theme.id);
        }
        return theme;
    }

    /**
     * NightTheme is used only when the app is dark and EditPageUseNightModel is set. Otherwise the
     * stored edit theme is used, or getAllPageTheme when no row exists, which can still return
     * NightTheme in dark mode.
     */
    public static Theme getEditPageTheme() {
        if (isAppDark() && PreferenceUtils.get("EditPageUseNightModel", false)) {
            return NightTheme;
        }
        long editThemeId = PreferenceUtils.getLong("ThemeEditPage", 0);
        Theme theme = AppDataDB.getInstance().getDao().getTheme(editThemeId);
        return theme == null ? getAllPageTheme() : theme;
    }

    /**
     * Strips the mark before the lookup, so marked and unmarked names resolve the same way.
     */
    public static int getResIdFromThemeResStr(Context context, String markedThemeRes) {
        return ViewUtils.getResId(context, unmarkAppLocalResStr(markedThemeRes));
    }

    public static Drawable getDrawableFromThemeResStr(Context context, String markedThemeRes) {
        return ViewUtils.getDrawable(context, getResIdFromThemeResStr(context, markedThemeRes));
    }

    public static String markAppLocalResStr(String localResStr) {
        return localResStr.startsWith(App_Local_Res_Mark) ? localResStr : String.format("%s%s", App_Local_Res_Mark, localResStr);
    }

    /**
     * Inverse of markAppLocalResStr; a string without the prefix is returned as is.
     */
    public static String unmarkAppLocalResStr(String localResStr) {
        return localResStr.startsWith(App_Local_Res_Mark) ? localResStr.substring(App_Local_Res_Mark.length()) : localResStr;
    }

    /**
     * The alpha-applied result reaches the caller first. Only afterwards is a new drawable, built
     * from the result's constant state and passed through ViewUtils.mutate, offered to the cache,
     * so the cache never holds the very instance that was delivered.
     */
    public static void applyThemeDrawable(Context context, ThemeApplyConsumer themeApplyConsumer, Drawable src, boolean useMemoryCache,
                                              Theme theme, boolean isEditPage) {
        Drawable drawable = themeApplyConsumer.apply(src);
        if (useMemoryCache) {
            checkUpdateThemeBGCache(theme, ViewUtils.mutate(drawable.getConstantState().newDrawable(context.getResources())), isEditPage);
        }
    }

    /**
     * Fills a slot only when it is empty and the theme is the one currently selected for that
     * context. An occupied slot is never replaced here, so clearThemeBGCache must run before a new
     * background can be cached.
     */
    public static void checkUpdateThemeBGCache(Theme theme, Drawable drawable, boolean isEditPage) {
        if (isEditPage) {
            if (themeEditDrawable == null) {
                if (theme.id == getEditPageTheme().id) {
                    themeEditDrawable = new Pair<>(theme.id, drawable);
                }
            }
        } else {
            if (themeAllDrawable == null) {
                if (theme.id == getAllPageTheme().id) {
                    themeAllDrawable = new Pair<>(theme.id, drawable);
                }
            }
        }
    }

    /**
     * Compares against the all-page theme, so while the app is dark any theme with id 0 counts as
     * current.
     */
    public boolean isCurrent() {
        return Theme.getAllPageTheme().id == id;
    }

    public boolean isAppLocal() {
        return ViewUtils.isAppLocalRes(bgRes);
    }

    public boolean isColorUrl() {
        return ViewUtils.isValidColor(bgRes);
    }

    /**
     * Equality uses only the id, so DefaultTheme and NightTheme (both id 0) compare equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        return obj != null && Theme.class == obj.getClass() && this.id == (((Theme) obj)).id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, which keeps it
        // consistent with equals.
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Defaults to the all-pages context with no memory cache.
     */
    public static void getThemeBGDrawable(Context context, Theme theme, TagConsumer<Drawable> consumer) {
        getThemeBGDrawable(context, theme, false, false, consumer);
    }

    /**
     * Defaults to loading the tiny preview image first when the theme is fetched from the server.
     */
    public static void getThemeBGDrawable(Context context, Theme theme, boolean isEditPage, boolean useMemoryCache, TagConsumer<Drawable> consumer) {
        getThemeBGDrawable(context, theme, isEditPage, useMemoryCache, true, consumer);
    }

    /**
     * 获取主题背景drawable
     */
    public static void getThemeBGDrawable(Context context, Theme theme, boolean isEditPage, boolean useMemoryCache, boolean useTempRes, TagConsumer<Drawable> consumer) {
        // A cache hit is handed over as is: no alpha pass and no loading.
        if (useMemoryCache) {
            Drawable cache = getThemeBGCache(theme, isEditPage);
            if (null != cache) {
                consumer.accept(cache);
                return;
            }
        }
        // Wraps the caller's consumer so every delivered drawable gets the preference alpha.
        ThemeApplyConsumer themeApplyConsumer = new ThemeApplyConsumer(consumer, isEditPage);
        String url = theme.bgRes;
        int resType = getResType(url);
        switch (resType) {
            case ResType.Color:
                // The colour path never writes the cache, even with useMemoryCache set.
                themeApplyConsumer.accept(new ColorDrawable(ViewUtils.parseColor(url)));
                break;
            case ResType.Url:
                RequestBuilder<Drawable> builderOriginal = Glide.with(context)
                        .load(url)
                        .format(DecodeFormat.DEFAULT);
                builderOriginal.listener(new ThemeDrawableListener(context, themeApplyConsumer, useMemoryCache, theme, isEditPage));
                // Both listener callbacks return true, so Glide does not pass the result on to
                // this empty target; the target only gives the request something to load into.
                builderOriginal.into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
                break;
            default:
                String appLocalUrl = unmarkAppLocalResStr(url);
                Drawable drawable = getDrawableFromThemeResStr(context, appLocalUrl);
                if (drawable != null) {
                    themeApplyConsumer.accept(drawable);
                } else {
                    RequestBuilder<Drawable> builderOriginal2 = Glide.with(context)
                            .load(String.format("%s/theme/%s", AppConstants.serverUrl, appLocalUrl));
                    builderOriginal2.listener(new ThemeDrawableListener(context, themeApplyConsumer, useMemoryCache, theme, isEditPage));
                    if (useTempRes) {
                        // "bg.jpg" becomes "bg_tiny.jpg"; a name without ".jpg" stays unchanged,
                        // so the thumbnail URL then equals the full URL.
                        String tinyUrl = appLocalUrl.replace(".jpg", "_tiny.jpg");
                        RequestBuilder<Drawable> builderTiny = Glide.with(context)
                                .load(String.format("%s/theme/%s", AppConstants.serverUrl, tinyUrl));
                        // The thumbnail listener always passes false for caching, so the
                        // low-resolution preview never enters the cache. Both listeners feed the
                        // same consumer, so the caller can receive the preview and then the full
                        // image.
                        builderTiny.listener(new ThemeDrawableListener(context, themeApplyConsumer, false, theme, isEditPage));
                        builderOriginal2.thumbnail(builderTiny);
                    }
                    builderOriginal2.into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
                }
                break;
        }
    }

    /**
     * A hit needs both the right context slot and a matching theme id; any other theme misses.
     */
    public static Drawable getThemeBGCache(Theme theme, boolean isEditPage) {
        Drawable cache = null;
        if (isEditPage) {
            if (themeEditDrawable != null && themeEditDrawable.first == theme.id) {
                cache = themeEditDrawable.second;
            }
        } else {
            if (themeAllDrawable != null && themeAllDrawable.first == theme.id) {
                cache = themeAllDrawable.second;
            }
        }
        // A recycled bitmap cannot be drawn, so the slot is cleared and the lookup reports a miss.
        if (cache instanceof BitmapDrawable && ((BitmapDrawable) cache).getBitmap().isRecycled()) {
            clearThemeBGCache(isEditPage);
            cache = null;
        }
        return cache;
    }

    /**
     * The edit slot is always cleared, and the all-page slot only when isEditPage is false, so
     * clearing the all-page cache clears both slots.
     */
    public static void clearThemeBGCache(boolean isEditPage) {
        themeEditDrawable = null;
        if (!isEditPage) {
            themeAllDrawable = null;
        }
    }

    /**
     * alpha is a fraction: 1 gives 255, and 0.5 gives 127 because the cast truncates 127.5. A
     * non-zero defaultColor is drawn behind the image with DST_OVER, and 0 skips the filter.
     */
    public static Drawable applyThemeAlpha(@NonNull Drawable input, float alpha, int defaultColor) {
        Drawable mutableDrawable = ViewUtils.mutate(input);
        mutableDrawable.setAlpha((int) (255 * alpha));
        if (defaultColor != 0) {
            mutableDrawable.setColorFilter(defaultColor, PorterDuff.Mode.DST_OVER);
        }
        return mutableDrawable;
    }

    /**
     * Generated by Room for stored rows; the built-ins keep 0.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    /**
     * Holds a Style.type value; unknown values read back as Default.
     */
    public int styleType;
    /**
     * Holds a marked local resource name, a hex colour or a URL, classified by getResType.
     */
    public String bgRes;
    public String name;

    public Theme() {
    }


    @Ignore
    public Theme(int styleType, String bgRes, String name) {
        this.styleType = styleType;
        this.bgRes = bgRes;
        this.name = name;
    }

    /**
     * Treats both built-in styles, Default and Night, as default themes.
     */
    public boolean isDefault() {
        Style style = Style.build(styleType);
        return style == Style.Default
                || style == Style.Night;
    }

    public boolean isDarkTheme() {
        Style style = Style.build(styleType);
        return style == Style.Night
                || style == Style.Dark;
    }

    public static boolean isAppDark() {
        DarkModelStrategy darkModelStrategy = Theme.DarkModelStrategy.buildFromSetting();
        if (darkModelStrategy == Theme.DarkModelStrategy.FollowSystem) {
            return isSystemDark();
        } else {
            // ForceDark gives true and ForceLight gives false.
            return darkModelStrategy != Theme.DarkModelStrategy.ForceLight;
        }
    }

    public static boolean isSystemDark() {
        // Prefers the current activity's configuration and falls back to the application instance;
        // only the night bits of uiMode are compared.
        Context context = null != App.getInstance().getCurrentActivity() ? App.getInstance().getCurrentActivity() : App.instance;
        int uiModel = context.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;
        return uiModel == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Reads ThemeAlphaEdit or ThemeAlphaAll (default 1, fully opaque) on every apply, so a changed
     * preference takes effect on the next delivery.
     */
    public static class ThemeApplyConsumer implements TagConsumer<Drawable> {
        private TagConsumer<Drawable> srcConsumer;
        private boolean isEditPage;
        public ThemeApplyConsumer(TagConsumer<Drawable> consumer, boolean isEditPage) {
            srcConsumer = consumer;
            this.isEditPage = isEditPage;
        }

        @Override
        public void accept(Drawable data) {
            apply(data);
        }

        public Drawable apply(Drawable drawable) {
            Drawable result = Theme.applyThemeAlpha(drawable,
                    isEditPage ? PreferenceUtils.getFloat("ThemeAlphaEdit", 1) : PreferenceUtils.getFloat("ThemeAlphaAll", 1), 0);
            srcConsumer.accept(result);
            return result;
        }
    }

    /**
     * On failure, delivers the bundled theme_default_bg through the consumer (still alpha-applied)
     * and caches nothing. On success it goes through applyThemeDrawable, and returning true marks
     * both events as handled.
     */
    private static class ThemeDrawableListener implements RequestListener<Drawable> {

        private Context context;
        private ThemeApplyConsumer consumer;
        private boolean useMemoryCache;
        private Theme theme;
        private boolean isEditPage;

        public ThemeDrawableListener(Context context, ThemeApplyConsumer consumer, boolean useMemoryCache, Theme theme, boolean isEditPage) {
            this.context = context;
            this.consumer = consumer;
            this.useMemoryCache = useMemoryCache;
            this.theme = theme;
            this.isEditPage = isEditPage;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            consumer.accept(ViewUtils.getDrawable(context, R.drawable.theme_default_bg));
            return true;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            Theme.applyThemeDrawable(context, consumer, resource, useMemoryCache, theme, isEditPage);
            return true;
        }
    }

    /**
     * Integer constants returned by getResType; the annotation marks int values meant to be one of
     * them.
     */
    public @interface ResType {
        /**
         * App内部资源
         */
        int AppLocal = 0;
        /**
         * 16进制颜色
         */
        int Color = 1;
        /**
         * 网络路径
         */
        int Url = 2;
    }

    public enum Style {
        Default(R.style.Theme_Default, 0),
        Night(R.style.Theme_Night, 1),
        Light(R.style.Theme_Default_Light, 2),
        Dark(R.style.Theme_Default_Dark, 3),
        ;

        /**
         * Android style resource applied for this style, while type is the value persisted in
         * Theme.styleType.
         */
        public int styleId;
        public int type;

        Style(int styleId, int type) {
            this.styleId = styleId;
            this.type = type;
        }

        public static Style build(int type) {
            switch (type) {
                // The default label falls through to case 0, so any unknown type yields Default.
                default:
                case 0:
                    return Default;
                case 1:
                    return Night;
                case 2:
                    return Light;
                case 3:
                    return Dark;
            }

        }
    }


    /**
     * The id is what gets persisted under the FollowSystemDarkMode preference; the display names
     * are resolved from resources when the enum is initialised.
     */
    public enum DarkModelStrategy {
        ForceLight(0, App.getResString(R.string.force_light_mode)),
        ForceDark(1, App.getResString(R.string.force_dark_mode)),
        FollowSystem(2, App.getResString(R.string.follow_system_dark_mode)),
        ;

        public int id;
        public String name;

        DarkModelStrategy(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static DarkModelStrategy build(int id) {
            switch (id) {
                // Unknown ids fall through to ForceLight.
                default:
                case 0:
                    return ForceLight;
                case 1:
                    return ForceDark;
                case 2:
                    return FollowSystem;
            }
        }

        public static DarkModelStrategy buildFromSetting() {
            // An unset preference reads as ForceLight.
            return build(PreferenceUtils.get("FollowSystemDarkMode", ForceLight.id));
        }

    }

    /**
     * Converts a boolean IsNightModel preference, when present, into a FollowSystemDarkMode id
     * (true gives ForceDark 1, false gives ForceLight 0) and removes it, so later calls do
     * nothing.
     */
    public static void fixOldNightModel() {
        if (PreferenceUtils.contains("IsNightModel")) {
            boolean isNightModel = PreferenceUtils.get("IsNightModel", false);
            PreferenceUtils.remove("IsNightModel");
            PreferenceUtils.put("FollowSystemDarkMode",
                    (isNightModel ? Theme.DarkModelStrategy.ForceDark : Theme.DarkModelStrategy.ForceLight).id);
        }
    }

}
