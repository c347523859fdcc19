/*
 * Modal list popup anchored to a view, whose rows are built from DialogConfig entries that a
 * subclass supplies through loadItems. The constructor builds the adapter, size, background and
 * position, then calls the setupPopup hook. Items load on the first show and are kept afterwards,
 * so their selection state survives later shows. A click on a row updates the selection (exclusive
 * in single-choice mode, a toggle for checkable items), then posts the dismissal and the listener
 * call.
 */
package io.git.zjoker.gj_diary.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.cardview.widget.CardView;

import com.luck.picture.lib.R;

import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.util.List;

public abstract class BaseListPopupMenu extends ListPopupWindow {
    protected OnItemClickListener listener;
    protected List<DialogConfig> items;
    protected Context context;
    protected View anchorView;
    protected BaseAdapter adapter;
    /**
     * When true, every row shows its check state, and a click makes that row the only selected
     * one.
     */
    protected boolean singleChoice;
    protected boolean dismissOnItemClick = true;

    public BaseListPopupMenu(Context context, View anchor, OnItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.anchorView = anchor;
        // This runs from the constructor, so subclass overrides of setupPopup, applyBackground or
        // setupPosition run before the subclass's own fields are initialized.
        init();
    }

    private void init() {
        buildPopup();
        setupPopup();
    }

    /**
     * Placement hook, run after the list, background and default position are set up; screens
     * override it to size and offset their popup.
     */
    protected void setupPopup() {
    }

    protected void applyBackground() {
        setBackgroundDrawable(ViewUtils.getDrawable(context, 2130968656));
    }

    protected void setupPosition() {
        // Drop-downs open below the anchor's bottom edge, so an offset of minus its height (a 48px
        // anchor gives -48) lifts the popup to the anchor's top edge, covering it.
        setVerticalOffset(-anchorView.getHeight()); //相对与锚点上方
        setAnchorView(anchorView);
        setDropDownGravity(Gravity.START);
    }

    private void buildPopup() {
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Before the first show items is null, and the list is empty.
                return items != null ? items.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getItemView(position);
            }
        };
        setAdapter(adapter);
        setWidth(ViewUtils.dpToPx(context, 210));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        applyBackground();
        setModal(true);
        setAnchorView(anchorView);
        setupPosition();
        // List-level clicks are not used; each row view sets its own click listener in
        // getItemView.
        setOnItemClickListener(null);
    }

    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    public void setDismissOnItemClick(boolean dismissOnItemClick) {
        this.dismissOnItemClick = dismissOnItemClick;
    }

    @Override
    public void show() {
        // Only the first show calls loadItems; later shows reuse the same list objects.
        if (items == null) {
            items = loadItems();
            adapter.notifyDataSetChanged();
        }
        super.show();
    }

    protected abstract List<DialogConfig> loadItems();

    protected View getItemView(final int position) {
        // A new row is inflated on every call; convertView is never reused.
        View view = LayoutInflater.from(context).inflate(2131493130, null);
        final TextView tvItem = view.findViewById(R.id.content);
        CardView dot = view.findViewById(2131296882);

        final DialogConfig item = items.get(position);
        tvItem.setText(item.label);
        tvItem.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
        // A textColor of 0 means the theme color is used.
        ViewUtils.setTextColor(tvItem, item.textColor != 0 ? item.textColor : ViewUtils.getThemeColor(context, 2130969045));
        //item selected
        if (singleChoice || item.checkable) {
            // The check drawable sits at the end side and shows only when the item is selected.
            tvItem.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, item.selected ? 2131230903 : 0, 0);
        }
        // A dotColor of 0 hides the card; any other value is used directly as its background color.
        dot.setVisibility(item.dotColor == 0 ? View.GONE : View.VISIBLE);
        if (item.dotColor != 0)
            dot.setCardBackgroundColor(item.dotColor);

        view.setOnClickListener(v -> {
            if (singleChoice) {
                // Every item is cleared and then the clicked one is set, so exactly one stays
                // selected, and all rows are redrawn.
                for (int j = 0; j < items.size(); j++) {
                    items.get(j).selected = false;
                }
                item.selected = true;
                adapter.notifyDataSetChanged();
            } else {
                if (item.checkable) {
                    // XOR with true flips the flag, and only this row's drawable is updated.
                    item.selected ^= true;
                    tvItem.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, item.selected ? 2131230903 : 0, 0);
                }
            }
            // Posting runs the dismissal and then the listener after the click handler returns;
            // the listener gets the popup, so it can read the updated selection through getItems.
            view.post(() -> {
                if (dismissOnItemClick)
                    dismiss();
                if (listener != null)
                    listener.onItemClick(position, BaseListPopupMenu.this);
            });
        });
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, BaseListPopupMenu popup);
    }

    /**
     * Returns the live list, which is null until the first show.
     */
    public List<DialogConfig> getItems() {
        return items;
    }
}
