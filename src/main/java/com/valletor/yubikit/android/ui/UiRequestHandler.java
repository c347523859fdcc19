/*
 * Base for handlers that act on a connected key and report a result code plus intent through a
 * callback.
 */
package com.valletor.yubikit.android.ui;

import android.content.Intent;
import android.os.Bundle;

import com.yubico.yubikit.core.util.Callback;
import com.yubico.yubikit.core.YubiKeyDevice;
import com.yubico.yubikit.core.application.CommandState;
import com.yubico.yubikit.core.util.Pair;

public abstract class UiRequestHandler {
    public static final Pair<Integer, Intent> DEFAULT_RESULT = new Pair<Integer, Intent>(101, new Intent());

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void handleRequest(YubiKeyDevice device, Bundle result, CommandState backToDeviceView, Callback<Pair<Integer, Intent>> resultCallback);
}
