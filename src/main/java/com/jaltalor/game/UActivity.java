package com.jaltalor.game;

import android.app.Activity;

public class UActivity extends Activity {

}
