/*
 * Plain data holder for an account's id, email, token, invite code, verification flag and VIP id.
 */
package io.git.zjoker.gj_diary.bean;

public class User {
    public long id;
    public String email;
    public String token;
    public String inviteCode;
    public boolean verified;
    public int vipId;
}
