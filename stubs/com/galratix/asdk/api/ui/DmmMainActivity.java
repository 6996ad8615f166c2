package com.galratix.asdk.api.ui;

import android.app.Activity;

/**
 * Stand-in for the games SDK's main screen (the sign-in SDK's activity): a plain activity, the
 * app's launcher, that push and local notifications open.
 */
public class DmmMainActivity extends Activity {
}
