/*
 * Holds a Dropbox access token, which stays empty unless the second constructor sets it.
 */
package io.git.zjoker.gj_diary.bean;

public class CloudConfigDropBox {
    public String accessToken = "";

    public CloudConfigDropBox() {}

    public CloudConfigDropBox(String accessToken) {
        this.accessToken = accessToken;
    }
}
