package io.git.zjoker.gj_diary.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.leinardi.android.speeddial.FabWithLabelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.bean.Template;
import io.git.zjoker.gj_diary.bean.Tip;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.setting.SettingActivity;

/**
 * The template library as Settings opens it: the built-in template and the own ones are listed; a
 * template is created from the add button, copied and renamed from its menu and deleted by a long
 * press.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateLibTest {

    @Before
    public void freshDatabase() {
        AppDataDB.getInstance().close();
        AppDataDB.destroyInstance();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(View view) {
        view.performClick();
        idle(100);
    }

    static List<String> names() {
        List<String> names = new ArrayList<>();
        for (Template template : DiaryDataManager.getTemplates()) {
            names.add(template.name);
        }
        return names;
    }

    /** The shown card of the template at the position, scrolled into view. */
    static TemplateLibActivity.TemplateLibVH card(TemplateLibActivity lib, int position) {
        lib.recyclerViewCard.scrollToPosition(position);
        idle(500);
        return (TemplateLibActivity.TemplateLibVH) lib.recyclerViewCard.findViewHolderForAdapterPosition(position);
    }

    /** Starts the editor the library asked for, types the name and presses save; the library gets the result. */
    static void saveInEditor(TemplateLibActivity lib, String name) {
        ShadowActivity.IntentForResult started = shadowOf(lib).getNextStartedActivityForResult();
        assertEquals(TemplateEditActivity.class.getName(), started.intent.getComponent().getClassName());
        TemplateEditActivity editor = Robolectric.buildActivity(TemplateEditActivity.class, started.intent).setup().get();
        idle(500);
        if (name != null) {
            editor.templateNameV.setText(name);
        }
        click(editor.saveBtn.getMainFab());
        assertTrue(editor.isFinishing());
        shadowOf(lib).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle(500);
    }

    /** Taps the card and then the item of its bottom-sheet menu. */
    static void menu(TemplateLibActivity lib, int position, int item) {
        click(card(lib, position).cardView);
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.findViewById(item));
    }

    @Test
    public void settingsOpenTheLibraryWhereTemplatesAreCreatedCopiedRenamedAndDeleted() {
        DiaryDataManager.init(); // as the home screen does before its menu opens Settings
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings.findViewById(R.id.templateV));
        Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(TemplateLibActivity.class.getName(), intent.getComponent().getClassName());
        TemplateLibActivity lib = Robolectric.buildActivity(TemplateLibActivity.class, intent).setup().get();
        idle(500);
        String builtIn = names().get(0);
        TemplateLibActivity.TemplateLibVH first = card(lib, 0);
        assertEquals(builtIn, first.nameV.getText().toString());
        assertEquals(View.VISIBLE, first.defaultLabelV.getVisibility());

        // Create: the add button's "day" action opens the editor with a draft of day tips.
        lib.addV.open();
        idle(500);
        FabWithLabelView day = null;
        for (int i = 0; i < lib.addV.getChildCount(); i++) {
            View child = lib.addV.getChildAt(i);
            if (child instanceof FabWithLabelView && ((FabWithLabelView) child).getSpeedDialActionItem()
                    .getLabel(lib).equals(io.git.zjoker.gj_diary.tip.TipLibActivity.typeName(0))) {
                day = (FabWithLabelView) child;
            }
        }
        click(day.getFab());
        // A new template is saved under a numbered name, whatever the name field holds.
        saveInEditor(lib, null);
        String numbered = App.getResString(R.string.template_n, 1);
        assertEquals(List.of(builtIn, numbered), names());
        assertEquals(numbered, card(lib, 1).nameV.getText().toString());

        // Rename through the editor the card's menu opens, then copy it.
        menu(lib, 1, R.id.edt);
        saveInEditor(lib, "Morning");
        assertEquals(List.of(builtIn, "Morning"), names());
        assertEquals("Morning", card(lib, 1).nameV.getText().toString());
        menu(lib, 1, R.id.use);
        String copyName = "Morning_" + lib.getString(R.string.copy);
        assertEquals(List.of(builtIn, "Morning", copyName), names());
        assertEquals(DiaryDataManager.getTemplates().get(1).grids.size(), DiaryDataManager.getTemplates().get(2).grids.size());
        assertEquals(copyName, card(lib, 2).nameV.getText().toString());

        // Delete: a long press marks the card and the delete button removes it.
        card(lib, 1).cardView.performLongClick();
        idle(100);
        assertEquals(View.VISIBLE, lib.deleteV.getVisibility());
        click(lib.deleteV);
        assertEquals(List.of(builtIn, copyName), names());
        assertEquals(2, lib.recyclerViewCard.getAdapter().getItemCount());
    }

    @Test
    public void aTemplateCreatedFromATypeKeepsTheContentOfItsGrids() {
        DiaryDataManager.init();
        // Tips with a content template, as the tip library keeps one a user wrote.
        for (Tip tip : DiaryDataManager.tips) {
            tip.contentTemplate = "1.\n2.\n3.";
        }
        TemplateLibActivity lib = Robolectric.buildActivity(TemplateLibActivity.class, new Intent(App.instance, TemplateLibActivity.class)).setup().get();
        idle(500);
        lib.createFromType(0);
        saveInEditor(lib, null);
        List<Grid> grids = DiaryDataManager.getTemplates().get(1).grids;
        assertFalse(grids.isEmpty());
        for (Grid grid : grids) {
            assertEquals("1.\n2.\n3.", grid.content);
        }
    }

    @Test
    public void selectModeHandsTheTappedTemplateBackAfterTheTypeWarning() {
        DiaryDataManager.init();
        long builtIn = DiaryDataManager.getTemplates().get(0).id;
        // As the diary book dialog's month row opens it; the built-in template is not the month one.
        TemplateLibActivity lib = Robolectric.buildActivity(TemplateLibActivity.class, new Intent(App.instance, TemplateLibActivity.class)
                .putExtra("SelectedTemplateId", 0L).putExtra("WantType", 2).putExtra("IsSelectModel", true)).setup().get();
        idle(500);
        click(card(lib, 0).cardView);
        idle(400); // past the pick's 300 ms: the warning holds it
        assertFalse(lib.isFinishing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.show));
        idle(300);
        assertTrue(lib.isFinishing());
        assertEquals(builtIn, shadowOf(lib).getResultIntent().getLongExtra("SelectedTemplateId", 0));
    }
}
