/*
 * Stand-in for the JCore SDK's JCoreInterface: keeps the test country code that debug builds set.
 */
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    private static String countryCode;

    public static void testCountryCode(Context context, String code) {
        countryCode = code;
    }
}
