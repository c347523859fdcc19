/*
 * Subclasses JPush's JCommonService with an empty body, inheriting all of its behavior unchanged.
 */
package io.git.zjoker.gj_diary.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
