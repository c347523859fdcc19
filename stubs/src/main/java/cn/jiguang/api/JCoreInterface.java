/*
 * Stand-in for the JCore SDK's JCoreInterface: no push server is reached, so the test country code has no effect.
 */
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    public static void testCountryCode(Context context, String code) {
    }
}
