/*
 * Shows one image, loaded with Picasso from the URL in the image extra, in a view whose height is
 * set to the screen width. When that extra is absent or empty, the user_profile drawable is shown
 * instead. The activity serves as the target of a shared-element transition.
 */
package com.jaltanex.ankitadave.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.appeaser.imagetransitionlibrary.ImageTransitionUtil;
import com.appeaser.imagetransitionlibrary.TransitionImageView;
import com.jaltanex.ankitadave.R;
import com.squareup.picasso.Picasso;

public class DialogActivity extends AppCompatActivity {
    public View container;

    @Override
    public void onBackPressed() {
        // Starts the reverse shared-element transition before the normal back handling runs.
        supportFinishAfterTransition();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        TransitionImageView ivprofile = findViewById(R.id.iv_profile_dialog);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // Height equals the display width in pixels; for example, a screen 1080 pixels wide gives
        // a 1080-pixel height.
        ivprofile.getLayoutParams().height = width  ;
        if (getIntent() != null)
        {
            String userImage = getIntent().getStringExtra("image");
            if (!TextUtils.isEmpty(userImage)) {
                Picasso.get().load(userImage).into(ivprofile);
            } else {
                Picasso.get().load(R.drawable.user_profile).into(ivprofile);
            }
        }

        setEnterSharedElementCallback(ImageTransitionUtil.DEFAULT_SHARED_ELEMENT_CALLBACK);
    }
}
