/*
 * Shows the activity_otp layout inside a RazrActivity and adds no behavior of its own.
 */
package com.jaltanex.ankitadave.test;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.activity.RazrActivity;

public class TestActivity extends RazrActivity {

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_otp);
  }
}
