/*
 * Builds a dialog through the chained builder methods and clicks its two buttons, checking that
 * their callbacks ran in click order. It also checks that a dialog with nothing set shows no text.
 */
package io.git.zjoker.gj_diary.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.main.Home;

@RunWith(RobolectricTestRunner.class)
public class GJDialogTest {
    @Test
    public void buttonsRunTheirCallbacks() {
        // Wraps the application in the app theme, which the dialog is built with.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        List<String> calls = new ArrayList<>();
        GJDialog<?> dialog = new GJDialog<>(context)
                .withTitle("t")
                .setMessage("m")
                .setNegativeButton("no", (d, v) -> calls.add("negative"))
                .setPositiveButton("yes", (d, v) -> !calls.add("positive"))
                .showDialog();
        // The view with id show is clicked first, so the expected list starts with the positive
        // callback's entry.
        dialog.findViewById(R.id.show).performClick();
        dialog.findViewById(R.id.hide).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("positive", "negative"), calls);
        // A dialog that sets no title, message or button shows none of them.
        assertEquals("", Home.texts(new GJDialog<>(context).getRootView()));
    }
}
