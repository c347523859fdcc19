package io.git.zjoker.gj_diary.utils.card_list;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal RecyclerView as a row of cards: each card is as wide as the list minus room for a
 * strip of its neighbours on both sides, the list snaps to one card at a time, and the cards
 * beside the centred one are drawn smaller.
 */
public class CardListHelper {
    /** Space between two cards, in dp. */
    private static final int PAGE_PADDING_DP = 15;
    /** How much of each neighbouring card shows, in dp. */
    private static final int NEIGHBOUR_WIDTH_DP = 15;
    private static final float NEIGHBOUR_SCALE = 0.9f;

    private int currentIndex;

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public void attach(RecyclerView recyclerView) {
        if (recyclerView.getOnFlingListener() == null) {
            new PagerSnapHelper().attachToRecyclerView(recyclerView);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                scaleCards(rv);
            }
        });
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(currentIndex,
                    dp(recyclerView, PAGE_PADDING_DP + NEIGHBOUR_WIDTH_DP));
        }
        recyclerView.post(() -> scaleCards(recyclerView));
    }

    /** Each card shrinks as its centre moves away from the list's centre, down to NEIGHBOUR_SCALE. */
    private void scaleCards(RecyclerView rv) {
        float center = rv.getWidth() / 2f;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            float distance = Math.abs(child.getLeft() + child.getWidth() / 2f - center);
            float fraction = child.getWidth() == 0 ? 1f : Math.min(1f, distance / child.getWidth());
            float scale = 1f - (1f - NEIGHBOUR_SCALE) * fraction;
            child.setScaleY(scale);
        }
    }

    public void onCreateView(ViewGroup parent, View itemView) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        lp.width = parent.getWidth() - 2 * dp(parent, PAGE_PADDING_DP + NEIGHBOUR_WIDTH_DP);
        itemView.setLayoutParams(lp);
    }

    /** The first and last cards get the outer margin that lets them stop in the centre. */
    public void onBindView(View itemView, int position, int count) {
        int padding = dp(itemView, PAGE_PADDING_DP);
        int outer = position == 0 || position == count - 1 ? dp(itemView, PAGE_PADDING_DP + NEIGHBOUR_WIDTH_DP) : 0;
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        lp.setMargins(position == 0 ? outer : padding / 2, lp.topMargin,
                position == count - 1 ? outer : padding / 2, lp.bottomMargin);
        itemView.setLayoutParams(lp);
    }

    private static int dp(View view, int dp) {
        return Math.round(dp * view.getResources().getDisplayMetrics().density);
    }
}
