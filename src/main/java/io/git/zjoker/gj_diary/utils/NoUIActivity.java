/*
 * Finishes in onCreate without showing anything; PushActivity starts it when the app is running
 * but not in the foreground.
 */
package io.git.zjoker.gj_diary.utils;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class NoUIActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
