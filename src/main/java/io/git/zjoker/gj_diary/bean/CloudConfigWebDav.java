/*
 * Holds a WebDAV server url and login, each empty by default.
 */
package io.git.zjoker.gj_diary.bean;

public class CloudConfigWebDav {

    public String url      = "";
    public String username = "";
    public String password = "";

}
