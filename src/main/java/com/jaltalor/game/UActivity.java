package com.jaltalor.game;

import android.app.Activity;
import android.os.Bundle;

public class UActivity extends Activity {

    // Shows nothing: it only passes through and hands the screen back to the game
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
