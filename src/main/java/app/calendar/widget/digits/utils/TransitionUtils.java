/*
 * Builds the view-and-name pairs for shared-element activity transitions: the status bar
 * background (optional) and navigation bar background from the activity's decor view, plus any
 * pairs the caller passes in.
 */
package app.calendar.widget.digits.utils;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransitionUtils {
    /**
     * A null view adds nothing, so a bar that the decor view lacks is skipped silently.
     */
    public static void addSharedElement(View source, List<Pair> pairs) {
        if (source == null) return;
        pairs.add(new Pair(source, source.getTransitionName()));
    }

    public static Pair<View, String>[] getTransitionPairs(@NonNull Activity activity, boolean keepTransitions, @Nullable Pair... extra) {
        final View decorView = activity.getWindow().getDecorView();
        // The navigation bar is always looked up, but the status bar only when keepTransitions is
        // true.
        final View statusSource = keepTransitions ? decorView.findViewById(android.R.id.statusBarBackground) : null;
        final View navSource = decorView.findViewById(android.R.id.navigationBarBackground);
        List<Pair> selection = new ArrayList<Pair>(3);
        addSharedElement(statusSource, selection);
        addSharedElement(navSource, selection);
        // A call with a lone null vararg arrives as a one-element array holding null and is
        // dropped.
        if (extra != null && !(extra.length == 1 && extra[0] == null)) {
            selection.addAll(Arrays.asList(extra));
        }
        return selection.toArray(new Pair[selection.size()]);
    }

}
