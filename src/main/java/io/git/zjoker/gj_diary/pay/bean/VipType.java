/*
 * Holds one VIP purchase option: its id, name, prices, discount window and validity period. Static
 * helpers map an id to and from a store product id of the form "vip_<id>". The full constructor
 * copies the listing fields and seeds realCurrentPrice from originalPrice. The two display getters
 * read realCurrentPrice and originalPrice through parseFloat, which turns any text it cannot parse
 * into 0.
 */
package io.git.zjoker.gj_diary.pay.bean;

import java.util.Locale;

public class VipType {
    public static String toGoogleProductId(int vipId) {
        return "vip_" + vipId;
    }

    public static int toVipId(String proId) {
        // Parses the segment after the first underscore, so "vip_3" gives 3. A string without an
        // underscore throws ArrayIndexOutOfBoundsException, and a non-numeric segment throws
        // NumberFormatException.
        return Integer.parseInt(proId.split("_")[1]);
    }

    /**
     * Plain int id constants. Because this is an annotation type, its members are implicitly
     * public static final.
     */
    public @interface Type {
        int Permanent = 1;
        int Year = 2;
        int Half_Year = 3;
        int Season = 4;
    }

    public int id;
    public String name;
    public String description;
    /**
     * 当前价格
     */
    public float currentPrice;
    /**
     * 原价格
     */
    public float originalPrice;
    /**
     * 开始折扣时间
     */
    public long discountBeginTime;
    /**
     * 结束折扣时间
     */
    public long discountEndTime;

    /**
     * 有效时长
     */
    public long effectiveDuration;

    /**
     * 有效期描述
     */
    public String effectivePeriod;
    /**
     * 真实当前价格
     */
    public float realCurrentPrice;

    public String tag;
    public Object data;

    public VipType() {
    }

    public VipType(int id) {
        this.id = id;
    }

    public VipType(int id, String name, String description, float currentPrice, float originalPrice, long discountBeginTime, long discountEndTime, String effectivePeriod) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.currentPrice = currentPrice;
        this.originalPrice = originalPrice;
        this.discountBeginTime = discountBeginTime;
        this.discountEndTime = discountEndTime;
        this.effectivePeriod = effectivePeriod;
        // realCurrentPrice starts equal to originalPrice, not currentPrice, and getCurPriceDisplay
        // shows this field.
        realCurrentPrice = originalPrice;
    }

    public String getCurPriceDisplay() {
        // Rounds to one decimal in the default locale, parses the result back and prints the
        // float. For example, 12.34 becomes "12.3" and then "￥12.3", while 12 prints as "￥12.0".
        return String.format("￥%s", parseFloat(String.format(Locale.getDefault(), "%.1f", realCurrentPrice)));
    }

    public String getOriPriceDisplay() {
        return String.format("￥%s", parseFloat(String.format(Locale.getDefault(), "%.1f", originalPrice)));
    }

    /**
     * Catching Exception also covers null, so any unparsable input yields 0 instead of throwing.
     */
    public static float parseFloat(String val) {
        try {
            return Float.parseFloat(val);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "VipType{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", currentPrice=" + currentPrice +
                ", originalPrice=" + originalPrice +
                ", discountBeginTime=" + discountBeginTime +
                ", discountEndTime=" + discountEndTime +
                ", effectiveDuration=" + effectiveDuration +
                ", effectivePeriod=" + effectivePeriod +
                ", realCurrentPrice=" + realCurrentPrice +
                ", tag='" + tag + '\'' +
                ", data=" + data +
                '}';
    }
}
