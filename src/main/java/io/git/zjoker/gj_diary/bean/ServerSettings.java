/*
 * Plain data holder for a server host string and a VIP show-time string, with no behaviour of its
 * own.
 */
package io.git.zjoker.gj_diary.bean;

public class ServerSettings {
    public String host;
    public String vipShowTime;
}
