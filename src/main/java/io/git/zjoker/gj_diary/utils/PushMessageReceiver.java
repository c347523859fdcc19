/*
 * Receives push events: stores the registration id with UserManager, and on a tapped notification
 * opens PushActivity, which decides where the user lands.
 */
package io.git.zjoker.gj_diary.utils;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;
import io.git.zjoker.gj_diary.user.UserManager;

public class PushMessageReceiver extends JPushMessageService {
    @Override
    public void onRegister(Context context, String registrationId) {

        // Each registration overwrites the id kept by UserManager.
        UserManager.getInstance().setRegistrationId(registrationId);

    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {


        // Any Throwable from starting the activity is swallowed, so a failed start leaves the tap
        // with no effect and nothing logged.
        try {
            //打开自定义的Activity
            Intent i = new Intent(context, PushActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        } catch (Throwable e) {
        }
    }

}
