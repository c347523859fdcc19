/*
 * Adapts a ViewTextFilter callback into a call on DiaryPreviewFragment.applyGridTextChange,
 * closing over two offsets, a target view and a Grid fixed at construction.
 */
package io.git.zjoker.gj_diary.share;

import android.view.View;

import io.git.zjoker.gj_diary.bean.Grid;

import unnamed.ViewTextFilter;

public final class GridTextFilter implements ViewTextFilter {
  private final DiaryPreviewFragment fragment;
  private final int startOffset;
  private final int endOffset;
  private final View targetView;
  private final Grid grid;

  public GridTextFilter(DiaryPreviewFragment fragment, int startOffset, int endOffset,
      View targetView, Grid grid) {
    this.fragment = fragment;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
    this.targetView = targetView;
    this.grid = grid;
  }

  @Override
  public final CharSequence filter(View view, CharSequence text, int start, int end) {
    // The fragment's result is returned as is; the captured values come first, then the callback's
    // own view, text and range.
    return this.fragment.applyGridTextChange(this.startOffset, this.endOffset, this.targetView, this.grid, view, text, start, end);
  }
}
