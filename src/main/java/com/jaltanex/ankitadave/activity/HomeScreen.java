package com.jaltanex.ankitadave.activity;

import android.os.Bundle;

import com.jaltanex.ankitadave.R;

public class HomeScreen extends RazrActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
    }
}
