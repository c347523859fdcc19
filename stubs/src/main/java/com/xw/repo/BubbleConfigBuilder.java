// Stand-in for com.xw.repo:bubbleseekbar (not served by a registry): BubbleConfigBuilder sets the
// range, sections and progress of a BubbleSeekBar and applies them on build().
package com.xw.repo;

public class BubbleConfigBuilder {
    float min;
    float max;
    float progress;
    int sectionCount;
    private final BubbleSeekBar seekBar;

    BubbleConfigBuilder(BubbleSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public void build() {
        seekBar.config(this);
    }

    public BubbleConfigBuilder min(float min) {
        this.min = min;
        return this;
    }

    public BubbleConfigBuilder max(float max) {
        this.max = max;
        return this;
    }

    public BubbleConfigBuilder progress(float progress) {
        this.progress = progress;
        return this;
    }

    public BubbleConfigBuilder sectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
        return this;
    }
}
