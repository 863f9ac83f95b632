package com.jaltanex.ankitadave.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's screens.
 */
public abstract class RazrActivity extends AppCompatActivity {
}
