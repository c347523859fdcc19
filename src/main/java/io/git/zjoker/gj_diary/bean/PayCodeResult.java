/*
 * Holds a pay code together with its outTradeNo.
 */
package io.git.zjoker.gj_diary.bean;

public class PayCodeResult {

    public String payCode;
    public String outTradeNo;

}
