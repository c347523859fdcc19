/*
 * Lists the credited libraries in a vertical RecyclerView, one row per entry. Each row shows a
 * title on the first line and its URL below in smaller text, and tapping a row opens that URL.
 * onCreate fills the in-memory list before it attaches the adapter. The adapter and the view
 * holders both read that same list by position, so the list order is the display order. The back
 * button hands off to onBackPressed.
 */
package io.git.zjoker.gj_diary.about;

import android.os.Bundle;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.R;

import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.utils.SpanTextBuilder;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.widget.RVItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ThirdLibActivity extends BaseActivity {

    @BindView(2131297027)
    RecyclerView recyclerView;

    /**
     * Each pair holds a display title as first and a URL as second; only addLibraries writes to
     * the list.
     */
    private List<Pair<String, String>> libraries = new ArrayList<>();

    /**
     * Appends fifteen fixed entries in display order. Calling it a second time would show every
     * row twice, because nothing clears the list first.
     */
    private void addLibraries() {
        libraries.add(new Pair<>("butterknife - Sam Porter", "https://github.com/SamPorter/butterknife"));
        libraries.add(new Pair<>("CalendarView - mingzhao-code", "https://github.com/mingzhao-code/CalendarView"));
        libraries.add(new Pair<>("ZAOP - Q-Falcon", "https://github.com/Q-Falcon/ZAOP"));
        libraries.add(new Pair<>("StickyDecoration - Owen-QRS", "https://github.com/Owen-QRS/StickyDecoration"));
        libraries.add(new Pair<>("Room - Google", "https://developer.android.com/topic/libraries/architecture/room"));
        libraries.add(new Pair<>("bottomsheet - Flipboard", "https://github.com/Flipboard/bottomsheet"));
        libraries.add(new Pair<>("BubbleSeekBar - tianlanbei", "https://github.com/tianlanbei/BubbleSeekBar"));
        libraries.add(new Pair<>("ImmersionBar - hkm-code", "https://github.com/hkm-code/ImmersionBar"));
        libraries.add(new Pair<>("FingerprintIdentify - pqrlinfeng", "https://github.com/pqrlinfeng/FingerprintIdentify"));
        libraries.add(new Pair<>("Toasty - TorvenK", "https://github.com/TorvenK/Toasty"));
        libraries.add(new Pair<>("zip4j - arun-kotari", "https://github.com/arun-kotari/zip4j"));
        libraries.add(new Pair<>("android-storage - mdelka", "https://github.com/mdelka/android-storage"));
        libraries.add(new Pair<>("RxJava - ReactiveX", "https://github.com/ReactiveX/RxJava"));
        libraries.add(new Pair<>("RxAndroid - ReactiveX", "https://github.com/ReactiveX/RxAndroid"));
        libraries.add(new Pair<>("gson - google", "https://github.com/google/gson"));
    }

    @OnClick(2131296384)
    public void onBackBtnClick() {
        onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return 2131492921;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is filled before the adapter is set, so the first layout pass already sees all
        // fifteen items.
        addLibraries();
        recyclerView.setAdapter(new ThirdLibAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(
                new RVItemDecoration(
                        1,
                        1,
                        ViewUtils.getThemeColor(this, 2130968934),
                        false
                )
        );
    }

    /**
     * Uses a single view type and keeps no state of its own; the row count and the row content
     * come straight from libraries.
     */
    public class ThirdLibAdapter extends RecyclerView.Adapter<LibraryViewHolder> {
        @Override
        @NonNull
        public LibraryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with the parent but without attaching gives the row the parent's layout
            // params and leaves attachment to the RecyclerView.
            return new LibraryViewHolder(
                    LayoutInflater.from(ThirdLibActivity.this).inflate(2131492996, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(@NonNull LibraryViewHolder holder, int position) {
            holder.bind(libraries.get(position));
        }

        @Override
        public int getItemCount() {
            return libraries.size();
        }
    }

    /**
     * Declared as an inner class so it can reach libraries and use the activity as context.
     */
    class LibraryViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public LibraryViewHolder(@NonNull View itemView) {
            super(itemView);
            // The title view is looked up once per holder and reused on every bind.
            titleView = itemView.findViewById(R.id.title);
            // The item is looked up at click time through getAdapterPosition and not captured at
            // bind time, so a recycled holder opens the URL of the row it currently shows.
            itemView.setOnClickListener(v -> {
                ViewUtils.openUrl(ThirdLibActivity.this, libraries.get(getAdapterPosition()).second);
            });
        }

        /**
         * Builds two lines: the title at normal size, a newline, then the URL at 80% size,
         * slightly smaller than the 90% used on the design screen.
         */
        public void bind(Pair<String, String> item) {
            SpanTextBuilder builder = SpanTextBuilder.create();
            builder.append(item.first);
            builder.append("\n");
            builder.append(item.second, new RelativeSizeSpan(0.8f));
            titleView.setText(builder.build());
        }
    }
}
