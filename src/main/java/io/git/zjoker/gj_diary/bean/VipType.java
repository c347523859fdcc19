/*
 * Holds one membership plan's data in public fields: id, name, description, tag, current and
 * original prices, a discount begin/end time window and an effective duration. The full
 * constructor fills most of them, while the no-argument one leaves every field at its Java
 * default.
 */
package io.git.zjoker.gj_diary.bean;

public class VipType {
    public int id;
    public float realCurrentPrice;
    public String name;
    public String description;
    public float currentPrice;
    public float originalPrice;
    public long discountBeginTime;
    public long discountEndTime;
    public long effectiveDuration;
    public String tag;

    public VipType(){}

    public VipType(int id, String name, String description, float currentPrice, float originalPrice, long discountBeginTime, long discountEndTime, long effectiveDuration) {
        this.id=id;
        this.name = name;
        this.description = description;
        this.currentPrice = currentPrice;
        this.originalPrice = originalPrice;
        this.discountBeginTime = discountBeginTime;
        this.discountEndTime = discountEndTime;
        this.effectiveDuration = effectiveDuration;
        // realCurrentPrice starts equal to originalPrice rather than currentPrice, and the
        // discount times are not applied to it here.
        this.realCurrentPrice=originalPrice;
    }
}
