/*
 * Holds shared static lookup data for the weather UI: weekday labels, two tables mapping weather
 * type codes 0 to 9 to drawable resources, and a few mutable static fields. The static initializer
 * fills both icon tables once, when the class is first loaded, so any code reading them through
 * this class sees them filled.
 */
package app.weather.ui.common;

import android.util.SparseIntArray;

public class BaseSheetTransition {
    /**
     * Indexed 0 for Sunday through 6 for Saturday; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] WEEK_DAYS = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /* Weather type code to icon resource. */
    public static final SparseIntArray WEATHER_ICONS = new SparseIntArray();

    /* Weather type code to alternative icon resource. */
    public static final SparseIntArray WEATHER_ICONS_ALT = new SparseIntArray();

    /**
     * Starts false, the default for a static boolean; nothing in this class sets it.
     */
    public static boolean enabled;

    /* Two full-width spaces. */
    public static String indent = (String.valueOf('\u3000') + String.valueOf('\u3000'));

    /**
     * Starts at 0 and nothing in this class updates it.
     */
    public static long timestamp = 0;

    static {
        // Only codes 0 to 9 are mapped; get(code) on any other code, such as 10, returns 0 rather
        // than a resource id.
        WEATHER_ICONS.put(0, R.mipmap.air_icon_s18_weather_qing);
        WEATHER_ICONS.put(1, R.mipmap.air_icon_s18_weather_duoyun);
        WEATHER_ICONS.put(2, R.mipmap.air_icon_s18_weather_yin);
        WEATHER_ICONS.put(3, R.mipmap.air_icon_s18_weather_tianzhuan);
        WEATHER_ICONS.put(4, R.mipmap.air_icon_s18_weather_yu);
        WEATHER_ICONS.put(5, R.mipmap.air_icon_s18_weather_lei_yu);
        WEATHER_ICONS.put(6, R.mipmap.air_icon_s18_weather_xue);
        WEATHER_ICONS.put(7, R.mipmap.air_icon_s18_weather_mai);
        WEATHER_ICONS.put(8, R.mipmap.air_icon_s18_weather_shachen);
        WEATHER_ICONS.put(9, R.mipmap.air_icon_s18_weather_wu);
        // Code 0 reuses the primary table's icon, while codes 1 to 9 map to a different icon set.
        WEATHER_ICONS_ALT.put(0, R.mipmap.air_icon_s18_weather_qing);
        WEATHER_ICONS_ALT.put(1, R.mipmap.a60_all_icon_cloudy);
        WEATHER_ICONS_ALT.put(2, R.mipmap.a60_all_icon_overcast);
        WEATHER_ICONS_ALT.put(3, R.mipmap.a60_all_icon_tianzhuan);
        WEATHER_ICONS_ALT.put(4, R.mipmap.a60_all_icon_rain);
        WEATHER_ICONS_ALT.put(5, R.mipmap.a60_all_icon_leiyu);
        WEATHER_ICONS_ALT.put(6, R.mipmap.a60_all_icon_snow);
        WEATHER_ICONS_ALT.put(7, R.mipmap.a60_all_icon_mai);
        WEATHER_ICONS_ALT.put(8, R.mipmap.a60_all_icon_sand);
        WEATHER_ICONS_ALT.put(9, R.mipmap.a60_all_icon_fog);
    }
}
