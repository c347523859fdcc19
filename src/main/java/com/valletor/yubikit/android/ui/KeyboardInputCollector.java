/*
 * Gathers key releases from devices of one vendor into a text buffer per device id and passes each
 * finished string to a listener. Enter ends the text at once; otherwise a main-thread timer
 * started at the first character delivers whatever arrived after one second.
 */
package com.valletor.yubikit.android.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.KeyEvent;

public class KeyboardInputCollector {

    private final SparseArray<StringBuilder> buffers = new SparseArray<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final KeyboardInputListener listener;

    public interface KeyboardInputListener {
        void onInputStarted();
        void onInputReceived(String text);
    }

    public KeyboardInputCollector(KeyboardInputListener listener) {
        this.listener = listener;
    }

    /**
     * Timeout path: delivers and drops the buffer only if it holds text.
     */
    private void flushBuffer(int deviceId) {
        StringBuilder sb = buffers.get(deviceId, new StringBuilder());
        if (sb.length() > 0) {
            listener.onInputReceived(sb.toString());
            buffers.delete(deviceId);
        }
    }

    /**
     * Consumes every event from the matched vendor, key-down included; events from other devices
     * return false so normal handling continues.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        final InputDevice device = event.getDevice();
        if (device != null && device.getVendorId() == 4176) { // vendor id 0x1050
            if (event.getAction() == KeyEvent.ACTION_UP) {
                final int deviceId = event.getDeviceId();
                final StringBuilder sb = buffers.get(deviceId, new StringBuilder());

                // Enter ends the collected input
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
                        event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER
                ) {
                    // The timeout flush was posted with this same builder as its token, so
                    // removing it here prevents a second delivery of the same text.
                    handler.removeCallbacksAndMessages(sb);
                    listener.onInputReceived(sb.toString());
                    buffers.delete(deviceId);
                    return true;
                }

                if (sb.length() == 0) {
                    // First character for this device: start the one-second timeout and announce
                    // the input.
                    handler.postAtTime(() -> flushBuffer(deviceId), sb,
                            SystemClock.uptimeMillis() + 1000);
                    listener.onInputStarted();
                }
                sb.append((char) event.getUnicodeChar());
                buffers.put(deviceId, sb);
            }
            return true;
        }
        return false;
    }
}
