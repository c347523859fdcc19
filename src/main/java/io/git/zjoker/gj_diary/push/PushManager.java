/*
 * Starts and stops JPush behind one class-wide flag, with both methods synchronized so they never
 * interleave. The first startPush does the one-time setup; later calls and stopPush only toggle
 * the running state.
 */
package io.git.zjoker.gj_diary.push;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.JPushInterface;

public class PushManager {

    public static volatile boolean initialized = false;

    public synchronized static void startPush(Context context, boolean debug, String channel){
        if(initialized){
            if(JPushInterface.isPushStopped(context)){
                JPushInterface.resumePush(context);
            }
        }else {
            // The flag is never cleared, even by stopPush, so after a stop the next startPush
            // takes the resume path instead of reinitializing.
            initialized = true;
            JPushInterface.setDebugMode(debug);
            JPushInterface.init(context);
            if (TextUtils.equals(channel, "google") && debug){
                JCoreInterface.testCountryCode(context, "us");
            }
            JPushInterface.setChannel(context, channel);
            JPushInterface.resumePush(context);
        }
    }

    public static synchronized void stopPush(Context context){
        if(initialized){
            if(!JPushInterface.isPushStopped(context)){
                JPushInterface.stopPush(context);
            }
        }
    }
}
