package io.git.zjoker.gj_diary.utils;

/**
 * The editing state the editor keeps for one grid while it is open (one instance per grid id).
 */
public class GridEditState {
}
