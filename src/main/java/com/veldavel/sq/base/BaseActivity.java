package com.veldavel.sq.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the SDK's and the game's activities; an AppCompatActivity, so it is the LifecycleOwner
 * that the http proxies hand to EasyHttp.
 */
public class BaseActivity extends AppCompatActivity {
}
