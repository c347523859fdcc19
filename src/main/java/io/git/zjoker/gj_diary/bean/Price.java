/*
 * Describes one priced offer: a begin and end time, the original and current price, a name, an int
 * icon and a description that may carry styling as a CharSequence.
 */
package io.git.zjoker.gj_diary.bean;

public class Price {
    public long           beginTime;
    public long           endTime;
    public float          oriPrice;
    public float          curPrice;
    public String         name;
    public int            icon;
    public CharSequence   desc;

    /**
     * Leaves every field at its default for code that fills the fields one by one.
     */
    public Price() {}

    public Price(long beginTime, long endTime, float oriPrice, float curPrice, String name, int icon, CharSequence desc) {
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.oriPrice = oriPrice;
        this.curPrice = curPrice;
        this.name = name;
        this.icon = icon;
        this.desc = desc;
    }
}
