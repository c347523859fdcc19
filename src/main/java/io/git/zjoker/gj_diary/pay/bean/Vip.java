package io.git.zjoker.gj_diary.pay.bean;

/**
 * The signed-in user's membership as the server records it: the VIP type it was bought as
 * (VipType.Type; 1 is permanent) and, for the other types, the instant it ends.
 */
public class Vip {
    public int type;
    public long endTime;
}
