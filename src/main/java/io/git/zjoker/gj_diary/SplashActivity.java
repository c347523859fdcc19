/*
 * Sets no layout: it starts MainActivity and finishes at once, so this activity leaves the back
 * stack and Back does not land on it.
 */
package io.git.zjoker.gj_diary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.git.zjoker.gj_diary.main.MainActivity;

/** The launcher: opens the home screen and finishes. */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
