// Stand-in for com.thegrizzlylabs.sardine-android (not served by a registry): the WebDAV client
// interface, with the calls the app makes; OkHttpSardine does them as real WebDAV requests.
package com.thegrizzlylabs.sardineandroid;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public interface Sardine {

    void setCredentials(String username, String password, boolean isPreemptive);

    /** PROPFIND with depth 1: the resource itself and its direct children. */
    List<DavResource> list(String url) throws IOException;

    InputStream get(String url) throws IOException;

    void put(String url, File localFile, String contentType) throws IOException;

    void delete(String url) throws IOException;

    /** MKCOL; fails when the collection already exists or its parent is missing. */
    void createDirectory(String url) throws IOException;

    boolean exists(String url) throws IOException;
}
