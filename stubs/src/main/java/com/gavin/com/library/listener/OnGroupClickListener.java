// Stand-in for com.gavin.com.library:stickyDecoration (not served by a registry): OnGroupClickListener
// receives the first position of a tapped group header and the id of the tapped header child (-1 if none).
package com.gavin.com.library.listener;

public interface OnGroupClickListener {
    void onClick(int position, int id);
}
