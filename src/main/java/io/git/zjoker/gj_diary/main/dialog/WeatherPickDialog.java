/*
 * Shows a dialog with a grid of weather icons and reports which weather code the user taps.
 * pickWeather builds a RecyclerView backed by a WeatherAdapter and installs it as the dialog's
 * body. A tap makes the adapter store the code in selectedWeather and then call pickWeather's
 * lambda, which rebinds the grid, passes the code to the caller and closes the dialog shortly
 * after. selectedWeather is dialog state shared by the inner adapter and view holder, and it
 * decides which icon is highlighted.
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

public class WeatherPickDialog extends GJDialog<WeatherPickDialog> {

    // Weather codes in display order, laid out in two rows
    private static int[] weatherCodes = {1, 2, 3, 4, 5, 6, 7, 8, 9, 0};

    private Context context;
    /**
     * A weather code, not a position: it is compared against codes in bind and set from
     * weatherCodes on click.
     */
    private int selectedWeather;

    /**
     * selectedWeather is the code highlighted when the grid first binds.
     */
    public WeatherPickDialog(Context context, int selectedWeather) {
        super(context);
        this.context = context;
        this.selectedWeather = selectedWeather;
    }

    /**
     * Each call builds a new list and adapter, and it is the call that shows the dialog. Every tap
     * made before the delayed dismiss runs calls listener again.
     */
    public void pickWeather(final OnWeatherPickListener listener) {
        final RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Integer division sets the column count: 10 / 2 gives 5 columns, so the ten codes fill
        // two rows of five, while 11 codes would also give 5 columns and a third row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, weatherCodes.length / 2));
        // The adapter has already written selectedWeather before this lambda runs, so the rebind
        // sees the new code.
        recyclerView.setAdapter(new WeatherAdapter(weatherCode -> {
            // Rebinds all items so the new selectedWeather is highlighted before the dialog closes.
            recyclerView.getAdapter().notifyDataSetChanged();
            listener.onWeatherPicked(weatherCode);
            // The 200 ms delay keeps the new highlight visible before the dialog goes away.
            recyclerView.postDelayed(this::dismiss, 200);
        }));
        withTitle(2131755801).setCustomView(recyclerView).show();
    }

    public interface OnWeatherPickListener {
        void onWeatherPicked(int weatherCode);
    }

    /**
     * Being a non-static inner class lets the adapter read weatherCodes and write the dialog's
     * selectedWeather.
     */
    public class WeatherAdapter extends RecyclerView.Adapter<WeatherVH> {

        private OnWeatherPickListener listener;

        public WeatherAdapter(OnWeatherPickListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public WeatherVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final WeatherVH holder = new WeatherVH(LayoutInflater.from(parent.getContext()).inflate(2131493001, parent, false));
            // The listener is attached once per holder rather than on every bind, and it reads the
            // holder's position at click time, so a recycled holder reports its current item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedWeather = weatherCodes[holder.getAdapterPosition()];
                    // Here listener is the lambda from pickWeather, not the caller's listener.
                    listener.onWeatherPicked(selectedWeather);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull WeatherVH holder, int position) {
            holder.bind(weatherCodes[position]);
        }

        @Override
        public int getItemCount() {
            return weatherCodes.length;
        }
    }

    /**
     * As an inner class, the holder reads the dialog's current selectedWeather on every bind.
     */
    public class WeatherVH extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView label;

        public WeatherVH(@NonNull View itemView) {
            super(itemView);
            // The views are found once per holder and reused on every later bind.
            icon = itemView.findViewById(R.id.icon);
            label = itemView.findViewById(R.id.label);
        }

        public void bind(int weatherCode) {
            icon.setImageResource(ViewUtils.getWeatherIcon(weatherCode));
            label.setText(ViewUtils.getWeatherName(weatherCode));
            // Only the item whose code equals selectedWeather is highlighted; a code not in the
            // array highlights nothing.
            setHighlighted(weatherCode == selectedWeather);
        }

        private void setHighlighted(boolean isHighlighted) {
            icon.setSelected(isHighlighted);
            // Holders are recycled, so an item that is not highlighted must be reset to 1.0
            // explicitly, or it would keep an earlier 1.2 scale.
            float scale = isHighlighted ? 1.2f : 1.0f;
            icon.setScaleX(scale);
            icon.setScaleY(scale);
        }
    }
}
