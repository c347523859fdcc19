package io.git.zjoker.gj_diary.utils;

/**
 * The state of a loading dialog's task.
 */
public enum LoadState {
    Loading, Succeed, Failed
}
