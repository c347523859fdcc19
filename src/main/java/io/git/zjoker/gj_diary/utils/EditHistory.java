package io.git.zjoker.gj_diary.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Undo/redo history of one grid as JSON snapshots. push records a new state and drops the states
 * that were undone; undo and redo step back and forth and return the snapshot reached, or null
 * when there is no step to take.
 */
public class EditHistory {
    private final List<String> states = new ArrayList<>();
    private int index = -1;

    public void push(String json) {
        while (states.size() > index + 1) {
            states.remove(states.size() - 1);
        }
        states.add(json);
        index = states.size() - 1;
    }

    public boolean canUndo() {
        return index > 0;
    }

    public boolean canRedo() {
        return index < states.size() - 1;
    }

    public String undo() {
        return canUndo() ? states.get(--index) : null;
    }

    public String redo() {
        return canRedo() ? states.get(++index) : null;
    }
}
