/*
 * An abstract adapter for transition listeners in which each of the five callbacks does nothing. A
 * subclass overrides only the events it handles and inherits empty bodies for the rest.
 */
package io.git.zjoker.gj_diary.utils;

import android.transition.Transition;

/**
 * Transition.TransitionListener with empty callbacks; subclasses override only the ones they need.
 */
public abstract class TransitionListenerAdapter implements Transition.TransitionListener {
    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
