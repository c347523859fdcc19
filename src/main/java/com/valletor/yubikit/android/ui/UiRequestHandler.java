package com.valletor.yubikit.android.ui;

import android.content.Intent;
import android.os.Bundle;

import unnamed.Callback;
import unnamed.KeyDevice;
import unnamed.RequestState;
import unnamed.ValuePair;

/**
 * Subclasses receive a connected device and report an activity result code with its intent through
 * the callback.
 */
public abstract class UiRequestHandler {
    /**
     * Result used when no handler supplies its own; code 101 with an empty intent.
     */
    public static final ValuePair<Integer, Intent> DEFAULT_RESULT = new ValuePair<Integer, Intent>(101, new Intent());

    abstract void handleRequest(KeyDevice device, Bundle result, RequestState backToDeviceView, Callback<ValuePair<Integer, Intent>> resultCallback);
}
