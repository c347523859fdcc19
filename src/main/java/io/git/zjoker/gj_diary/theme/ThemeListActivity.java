/*
 * Lists the themes of the Theme table in a grid, each shown with its background and name, the one
 * in use marked. Tapping a theme opens ThemePreviewActivity, where it is previewed and applied. The
 * add button picks an image (ThemeImagePickCallback copies it into AppConstants.THEME_DIR and calls
 * addTheme), which becomes a custom theme and opens in the preview. A long press on a custom theme
 * offers to delete it (ThemeListPopupMenu). Opened from the main menu's "Theme" item and from the
 * Settings theme row.
 */
package io.git.zjoker.gj_diary.theme;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.bean.Theme;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.db.DiaryDao;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.PreferenceUtils;

public class ThemeListActivity extends BaseActivity {

    private final List<Theme> themes = new ArrayList<>();
    private RecyclerView recyclerView;
    private ThemeAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_theme_list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.back_btn).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.theme_add).setOnClickListener(v -> pickThemeImage());
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ThemeAdapter();
        recyclerView.setAdapter(adapter);
        loadThemes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A theme applied in the preview moves the mark when the list is shown again.
        adapter.notifyDataSetChanged();
    }

    private static DiaryDao dao() {
        return AppDataDB.getInstance().getDao();
    }

    /**
     * Reads the Theme table. On the first opening the table is empty: the built-in default theme is
     * stored then, so it can be previewed and applied like the others.
     */
    private void loadThemes() {
        themes.clear();
        List<Theme> stored = dao().getAllThemes();
        if (stored.isEmpty()) {
            Theme defaultTheme = new Theme(Theme.DefaultTheme.styleType, Theme.DefaultTheme.bgRes, Theme.DefaultTheme.name);
            defaultTheme.id = dao().insertTheme(defaultTheme);
            stored.add(defaultTheme);
        }
        themes.addAll(stored);
        adapter.notifyDataSetChanged();
    }

    /**
     * The theme in use is the all-pages theme; while none was chosen (id 0) it is the built-in
     * default, which the stored copy with the same background stands for.
     */
    private static boolean isInUse(Theme theme) {
        Theme current = Theme.getAllPageTheme();
        return current.id == theme.id
                || (current.id == 0 && current.styleType == theme.styleType && TextUtils.equals(current.bgRes, theme.bgRes));
    }

    /**
     * Opens the image picker for one picture. The progress dialog stays up until the picked image
     * is stored as a theme, or the picking is cancelled.
     */
    private void pickThemeImage() {
        GJDialog progressDialog = new GJDialog<>(this)
                .setMessage(getString(R.string.common_toast_2))
                .setCancelableFlag(false)
                .canceledOnTouchOutside(false);
        progressDialog.show();
        ViewUtils.openImagePicker(this, false, true)
                .setMaxSelectNum(1)
                .forResult(new ThemeImagePickCallback(this, progressDialog));
    }

    /**
     * Stores the picture at path as a new custom theme (light style, so its dark variant can be
     * picked in the preview) and opens it in the preview. An empty path means the picture could not
     * be copied, and nothing is added.
     */
    public void addTheme(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Theme theme = new Theme(Theme.Style.Light.type, path, getString(R.string.theme_custom_name));
        theme.id = dao().insertTheme(theme);
        themes.add(theme);
        adapter.notifyItemInserted(themes.size() - 1);
        recyclerView.scrollToPosition(themes.size() - 1);
        ThemePreviewActivity.start(this, theme.id, theme.styleType);
    }

    /**
     * Removes a custom theme and its picture. When it was in use, the pages fall back to the
     * default theme (Theme.getAllPageTheme / getEditPageTheme find it gone) and are told so.
     */
    private void deleteTheme(Theme theme) {
        boolean inUse = PreferenceUtils.getLong("ThemeAllPage", 0) == theme.id
                || PreferenceUtils.getLong("ThemeEditPage", 0) == theme.id;
        dao().deleteTheme(theme);
        App.instance.removeFile(theme.bgRes);
        int index = themes.indexOf(theme);
        themes.remove(index);
        adapter.notifyItemRemoved(index);
        if (inUse) {
            Theme.clearThemeBGCache(false);
            EventBus.getDefault().post(Theme.getAllPageTheme());
        }
    }

    class ThemeAdapter extends RecyclerView.Adapter<ThemeVH> {
        @NonNull
        @Override
        public ThemeVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ThemeVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ThemeVH holder, int position) {
            holder.bind(themes.get(position));
        }

        @Override
        public int getItemCount() {
            return themes.size();
        }
    }

    class ThemeVH extends RecyclerView.ViewHolder {
        final ImageView bgV;
        final ImageView currentV;
        final TextView nameV;

        ThemeVH(@NonNull View itemView) {
            super(itemView);
            bgV = itemView.findViewById(R.id.theme_bg);
            currentV = itemView.findViewById(R.id.theme_current);
            nameV = itemView.findViewById(R.id.theme_name);
            itemView.setOnClickListener(v -> {
                Theme theme = themes.get(getAdapterPosition());
                ThemePreviewActivity.start(ThemeListActivity.this, theme.id, theme.styleType);
            });
            // Only the themes made from a picked picture can be deleted; the app's own stay.
            itemView.setOnLongClickListener(v -> {
                Theme theme = themes.get(getAdapterPosition());
                if (theme.isAppLocal()) {
                    return false;
                }
                new ThemeListPopupMenu(ThemeListActivity.this, ThemeListActivity.this, itemView,
                        (pos, popup) -> deleteTheme(theme), nameV).show();
                return true;
            });
        }

        void bind(Theme theme) {
            nameV.setText(theme.name);
            currentV.setVisibility(isInUse(theme) ? View.VISIBLE : View.GONE);
            bgV.setImageDrawable(null);
            Theme.getThemeBGDrawable(ThemeListActivity.this, theme, drawable -> bgV.setImageDrawable(drawable));
        }
    }
}
