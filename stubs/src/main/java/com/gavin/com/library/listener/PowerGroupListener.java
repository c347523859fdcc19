// Stand-in for com.gavin.com.library:stickyDecoration (not served by a registry): PowerGroupListener
// names the group of each adapter position and builds its header view.
package com.gavin.com.library.listener;

import android.view.View;

public interface PowerGroupListener {
    String getGroupName(int position);

    View getGroupView(int position);
}
