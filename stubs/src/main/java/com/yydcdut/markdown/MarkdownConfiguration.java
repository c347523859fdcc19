// Stand-in for com.yydcdut:markdown-processor (yydcdut markdown, served by no registry):
// MarkdownConfiguration, the colours the to-do and list spans are drawn with.
package com.yydcdut.markdown;

import android.graphics.Color;

public class MarkdownConfiguration {
    private final int todoColor;
    private final int todoDoneColor;
    private final int unOrderListColor;

    private MarkdownConfiguration(Builder builder) {
        todoColor = builder.todoColor;
        todoDoneColor = builder.todoDoneColor;
        unOrderListColor = builder.unOrderListColor;
    }

    public int getTodoColor() {
        return todoColor;
    }

    public int getTodoDoneColor() {
        return todoDoneColor;
    }

    public int getUnOrderListColor() {
        return unOrderListColor;
    }

    /**
     * The library's Builder takes a Context and sets many more styles; this one takes no arguments
     * and holds only these three colours.
     */
    public static class Builder {
        private int todoColor = Color.DKGRAY;
        private int todoDoneColor = Color.GRAY;
        private int unOrderListColor = Color.BLACK;

        public Builder setTodoColor(int todoColor) {
            this.todoColor = todoColor;
            return this;
        }

        public Builder setTodoDoneColor(int todoDoneColor) {
            this.todoDoneColor = todoDoneColor;
            return this;
        }

        public Builder setUnOrderListColor(int unOrderListColor) {
            this.unOrderListColor = unOrderListColor;
            return this;
        }

        public MarkdownConfiguration build() {
            return new MarkdownConfiguration(this);
        }
    }
}
