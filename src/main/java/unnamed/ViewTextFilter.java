package unnamed;

import android.view.View;

/**
 * Filters a pending text change of a view: the replacement of start..end with text, returning the
 * text the view is to show.
 */
public interface ViewTextFilter {
    CharSequence filter(View view, CharSequence text, int start, int end);
}
