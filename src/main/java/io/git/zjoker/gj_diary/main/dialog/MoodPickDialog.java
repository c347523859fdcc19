/*
 * Shows a titled dialog with a grid of mood icons and reports the tapped mood to a caller.
 * showPicker builds the RecyclerView at runtime and passes it to the base dialog. A tap writes the
 * shared selectedMood field, and view holders read that field when binding to enlarge the chosen
 * icon. The grid is then redrawn, the caller is notified, and the dialog closes shortly after.
 */
package io.git.zjoker.gj_diary.main.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.R;

import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.utils.ViewUtils;

public class MoodPickDialog extends GJDialog<MoodPickDialog> {

    public interface MoodSelectListener {
        void onMoodSelected(int mood);
    }

    /**
     * Mood codes in display order, and the adapter position indexes this array, so mood 0 comes
     * last. There are ten codes, so the two-row grid has five columns.
     */
    private static int[] moods = new int[]{
            1,
            2,
            3,
            4,
            5,
            6,
            7,
            8,
            9,
            0,
    };

    /**
     * Starts as the constructor's value, and each tap overwrites it before any listener runs.
     */
    private int selectedMood;
    private Context context;

    public MoodPickDialog(Context c, int mood) {
        super(c);
        context = c;
        selectedMood = mood;
    }

    public void showPicker(final MoodSelectListener listener) {
        RecyclerView moodListV = new RecyclerView(context);
        moodListV.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        moodListV.setBackground(
                ViewUtils.getDrawable(context, 2130968656)
        );
        int padding = context.getResources().getDimensionPixelSize(2131165359);
        moodListV.setPadding(0, padding, 0, padding);
        // Moods are laid out in two rows
        moodListV.setLayoutManager(new GridLayoutManager(
                context, moods.length / 2
        ));
        // Redraws every row so the newly selected icon grows and the old one shrinks, then reports
        // the mood. It waits 200 ms before dismissing so the change can be seen.
        moodListV.setAdapter(new MoodAdapter(mood -> {
            moodListV.getAdapter().notifyDataSetChanged();
            listener.onMoodSelected(mood);

            moodListV.postDelayed(() -> MoodPickDialog.this.dismiss(), 200);
        }));
        withTitle(2131755206)
                .setCustomView(moodListV)
                .show();
    }

    public class MoodAdapter extends RecyclerView.Adapter<MoodVH> {
        private MoodSelectListener listener;

        public MoodAdapter(MoodSelectListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return moods.length;
        }

        @NonNull
        @Override
        public MoodVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131493001, parent, false);
            final MoodVH holder = new MoodVH(view);
            holder.itemView.setOnClickListener(v -> {
                // The position is read when the click happens because holders are recycled.
                // NO_POSITION means the item is not currently laid out, so the tap is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedMood = moods[position];
                listener.onMoodSelected(selectedMood);
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull MoodVH holder, int position) {
            holder.bind(moods[position]);
        }
    }

    public class MoodVH extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;

        public MoodVH(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            label = itemView.findViewById(2131296859);
        }

        public void bind(int mood) {
            icon.setImageResource(ViewUtils.getMoodIcon(mood));
            label.setText(ViewUtils.getMoodName(mood));
            // Only the holder matching selectedMood is enlarged, so a full rebind moves the
            // highlight.
            setSelectedState(mood == selectedMood);
        }

        private void setSelectedState(boolean selected) {
            icon.setSelected(selected);
            // A recycled holder may have been enlarged before, so unselected icons are reset to
            // 100%.
            float scale = selected ? 1.2f : 1f;
            icon.setScaleX(scale);
            icon.setScaleY(scale);
        }
    }
}
