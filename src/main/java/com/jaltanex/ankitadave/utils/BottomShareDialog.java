/*
 * Bottom-anchored share sheet that wires six buttons to link-sharing calls in BranchUtil or Utils.
 * The constructor used decides the mode. The Map constructor sets shoutoutData, and onCreate then
 * calls shareShoutout. The five-string constructor leaves shoutoutData null, and onCreate calls
 * shareContent. Every button first drops repeat taps through Utils.isDoubleClick. The four
 * app-specific buttons check that the target package is installed and show a long Toast if it is
 * not, while the copy and more buttons skip that check.
 */
package com.jaltanex.ankitadave.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jaltanex.ankitadave.R;

import java.util.Map;

public class BottomShareDialog extends Dialog {
    public @NonNull
    Context context;

    /**
     * These are set only by the five-string constructor and read only by the shareContent
     * listeners. In shoutout mode they stay null.
     */
    public String contentId;
    public String bucketCode;
    public String description;
    public String imageUrl;
    public String type;

    /**
     * This is non-null only when the Map constructor gets a non-null map, and onCreate uses it as
     * the mode switch. The listeners read the keys bucket_code, video_url, thumbnail_url and name.
     */
    public Map<String, String> shoutoutData;

    public BottomShareDialog(@NonNull Context context, Map<String, String> shoutoutData) {
        super(context);
        this.context = context;
        this.shoutoutData = shoutoutData;
    }

    /**
     * In content mode shoutoutData stays null, so onCreate picks shareContent.
     */
    public BottomShareDialog(@NonNull Context context, String contentId, String bucketCode, String description, String imageUrl, String type) {
        super(context);
        this.context = context;
        this.contentId = contentId;
        this.bucketCode = bucketCode;
        this.description = description;
        this.imageUrl = imageUrl;
        this.type = type;
    }

    /**
     * This must run after setContentView, because findViewById looks the buttons up in
     * dialog_bottom_share. Each listener reads the fields at tap time and passes a channel string,
     * such as "copy_link" or "system_share", as the last argument.
     */
    private void shareContent() {

        findViewById(R.id.ll_whatsapp).setOnClickListener(v -> {
            if (Utils.isDoubleClick()) {
                return;
            }

            // When the package check fails, only a Toast is shown and nothing is shared.
            if (Utils.isAppInstalled("com.whatsapp", context)) {
                BranchUtil.getInstance().shareBranchLink(context, this.bucketCode, this.contentId, this.description, this.imageUrl, "whatsapp");
            } else {
                Toast.makeText(context, "Please install WhatsApp", Toast.LENGTH_LONG).show();
            }
        });

        findViewById(R.id.ll_copy).setOnClickListener(v -> {
            if (Utils.isDoubleClick()) {
                return;
            }
            // Copy differs from the other content buttons: it goes through
            // Utils.shareLongDynamicLink instead of BranchUtil, and it needs no installed app.
            Utils.shareLongDynamicLink(context, this.bucketCode, this.contentId, this.description, this.imageUrl, "copy_link");
        });

        findViewById(R.id.ll_facebook).setOnClickListener(v -> {
            if (Utils.isDoubleClick()) {
                return;
            }

            if (Utils.isAppInstalled("com.facebook.katana", context)) {
                BranchUtil.getInstance().shareBranchLink(context, this.bucketCode, this.contentId, this.description, this.imageUrl, "facebook");
            } else {
                Toast.makeText(context, "Please install facebook", Toast.LENGTH_LONG).show();
            }
        });

        findViewById(R.id.ll_twitter).setOnClickListener(v -> {
            if (Utils.isDoubleClick()) {
                return;
            }

            if (Utils.isAppInstalled("com.twitter.android", context)) {
                BranchUtil.getInstance().shareBranchLink(context, this.bucketCode, this.contentId, this.description, this.imageUrl, "twitter");
            } else {
                Toast.makeText(context, "Please install Twitter", Toast.LENGTH_LONG).show();
            }
        });

        findViewById(R.id.ll_instagram).setOnClickListener(v -> {
            if (Utils.isDoubleClick()) {
                return;
            }

            if (Utils.isAppInstalled("com.instagram.android", context)) {
                BranchUtil.getInstance().shareBranchLink(context, this.bucketCode, this.contentId, this.description, this.imageUrl, "instagram");
            } else {
                Toast.makeText(context, "Please install Instagram", Toast.LENGTH_LONG).show();
            }
        });

        findViewById(R.id.ll_more).setOnClickListener(v -> {
            if (Utils.isDoubleClick()) {
                return;
            }
            // There is no install check here; the "system_share" channel is passed straight to
            // BranchUtil.
            BranchUtil.getInstance().shareBranchLink(context, this.bucketCode, this.contentId, this.description, this.imageUrl, "system_share");
        });
    }

    /**
     * Every button sends the same four shoutoutData values through BranchUtil.shareShoutoutVideo
     * and changes only the channel string. A key missing from the map reaches the call as null,
     * since Map.get returns null for absent keys.
     */
    private void shareShoutout() {
        findViewById(R.id.ll_whatsapp).setOnClickListener(v -> {
            if (Utils.isDoubleClick()) {
                return;
            }

            if (Utils.isAppInstalled("com.whatsapp", context)) {
                BranchUtil.getInstance().shareShoutoutVideo(context, shoutoutData.get("bucket_code"), shoutoutData.get("video_url"), shoutoutData.get("thumbnail_url"), shoutoutData.get("name"), "whatsapp");
            } else {
                Toast.makeText(context, "Please install WhatsApp", Toast.LENGTH_LONG).show();
            }
        });

        findViewById(R.id.ll_copy).setOnClickListener(v -> {
            if (Utils.isDoubleClick()) {
                return;
            }
            // Unlike content mode, copy here uses BranchUtil rather than
            // Utils.shareLongDynamicLink.
            BranchUtil.getInstance().shareShoutoutVideo(context, shoutoutData.get("bucket_code"), shoutoutData.get("video_url"), shoutoutData.get("thumbnail_url"), shoutoutData.get("name"), "copy_link");
        });

        findViewById(R.id.ll_facebook).setOnClickListener(v -> {
            if (Utils.isDoubleClick()) {
                return;
            }

            if (Utils.isAppInstalled("com.facebook.katana", context)) {
                BranchUtil.getInstance().shareShoutoutVideo(context, shoutoutData.get("bucket_code"), shoutoutData.get("video_url"), shoutoutData.get("thumbnail_url"), shoutoutData.get("name"), "facebook");
            } else {
                Toast.makeText(context, "Please install facebook", Toast.LENGTH_LONG).show();
            }
        });

        findViewById(R.id.ll_twitter).setOnClickListener(v -> {
            if (Utils.isDoubleClick()) {
                return;
            }

            if (Utils.isAppInstalled("com.twitter.android", context)) {
                BranchUtil.getInstance().shareShoutoutVideo(context, shoutoutData.get("bucket_code"), shoutoutData.get("video_url"), shoutoutData.get("thumbnail_url"), shoutoutData.get("name"), "twitter");
            } else {
                Toast.makeText(context, "Please install Twitter", Toast.LENGTH_LONG).show();
            }
        });

        findViewById(R.id.ll_instagram).setOnClickListener(v -> {
            if (Utils.isDoubleClick()) {
                return;
            }

            if (Utils.isAppInstalled("com.instagram.android", context)) {
                BranchUtil.getInstance().shareShoutoutVideo(context, shoutoutData.get("bucket_code"), shoutoutData.get("video_url"), shoutoutData.get("thumbnail_url"), shoutoutData.get("name"), "instagram");
            } else {
                Toast.makeText(context, "Please install Instagram", Toast.LENGTH_LONG).show();
            }
        });

        findViewById(R.id.ll_more).setOnClickListener(v -> {
            if (Utils.isDoubleClick()) {
                return;
            }

            BranchUtil.getInstance().shareShoutoutVideo(context, shoutoutData.get("bucket_code"), shoutoutData.get("video_url"), shoutoutData.get("thumbnail_url"), shoutoutData.get("name"), "system_share");
        });
    }

    /**
     * requestWindowFeature must come before setContentView, because the platform rejects window
     * features once content has been added. The buttons exist only after setContentView, so the
     * listener wiring comes last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bottom_share);

        // The transparent drawable replaces the default dialog background. Full width,
        // wrap-content height and BOTTOM gravity pin the sheet to the lower edge of the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        setCanceledOnTouchOutside(true);

        // If the Map constructor receives a null map, the dialog also falls into content mode,
        // with every content field null.
        if (shoutoutData == null)
            shareContent();
        else
            shareShoutout();
    }
}
