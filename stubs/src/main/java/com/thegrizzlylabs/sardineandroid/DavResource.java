// Stand-in for com.thegrizzlylabs.sardine-android (not served by a registry): one entry of a
// PROPFIND answer, its href and whether it is a collection.
package com.thegrizzlylabs.sardineandroid;

import java.net.URI;

public class DavResource {
    private final URI href;
    private final boolean directory;

    public DavResource(URI href, boolean directory) {
        this.href = href;
        this.directory = directory;
    }

    public URI getHref() {
        return href;
    }

    public boolean isDirectory() {
        return directory;
    }
}
