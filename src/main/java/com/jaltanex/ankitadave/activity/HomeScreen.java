/*
 * The home screen: a header with the user's name, XP and picture, above a FragmentCustomViewPager
 * with one tab per bucket. onCreate fetches the buckets, stores them in SingletonUserInfo and then
 * builds the pager. If the fetch fails, it builds the pager from a list stored earlier. onResume
 * redraws the header and refreshes coins and XP. The pager moves to a bucket by its code, from a
 * pending Appconstants.DeepLink, from the public shortcuts or from clickOnItem.
 */
package com.jaltanex.ankitadave.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.commonclasses.Appconstants;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.fragment.FragmentCustomViewPager;
import com.jaltanex.ankitadave.models.BucketDetails;
import com.jaltanex.ankitadave.models.BucketInnerContent;
import com.jaltanex.ankitadave.models.MenuBucket;
import com.jaltanex.ankitadave.models.MsgType;
import com.jaltanex.ankitadave.models.UserData;
import com.jaltanex.ankitadave.models.coinpackages.Coins;
import com.jaltanex.ankitadave.retrofit.ApiClient;
import com.jaltanex.ankitadave.retrofit.PostApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;
import com.jaltanex.ankitadave.utils.ApiUtil;
import com.jaltanex.ankitadave.utils.ImageUtils;
import com.jaltanex.ankitadave.utils.Utils;
import com.razrcorp.customui.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * The app's home: the user's header and a page per bucket of the artist.
 */
public class HomeScreen extends RazrActivity {
    /**
     * These are static, so they point at the views of the most recently created HomeScreen, and
     * other classes can update the header through them.
     */
    public static TextView tvUserName;
    public static TextView tvXpCount;
    public static CircleImageView imgUser;
    /**
     * Null until showPager runs; showBucketPage checks for that.
     */
    public FragmentCustomViewPager fragmentCustomViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        tvUserName = findViewById(R.id.tvUserName);
        tvXpCount = findViewById(R.id.tvXpCount);
        imgUser = findViewById(R.id.imgUser);
        // Tapping the name opens the login screen only for a signed-out user; for a signed-in user
        // the tap does nothing.
        tvUserName.setOnClickListener(v -> {
            if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                startActivity(new Intent(this, LoginActivityNew.class));
            }
        });
        UserData user = SingletonUserInfo.getInstance().getUserDetails();
        // The age is set only for a logged-in user with a non-empty dob.
        if (SingletonUserInfo.getInstance().isUserLoggedIn() && user != null && !TextUtils.isEmpty(user.dob)) {
            Utils.setAgeDifference(user.dob);
        }
        loadBuckets();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserData user = SingletonUserInfo.getInstance().getUserDetails();
        // A signed-out user, or one with no stored details, gets placeholder values and no network
        // call.
        if (!SingletonUserInfo.getInstance().isUserLoggedIn() || user == null) {
            tvUserName.setText(R.string.str_sign_in_register);
            tvXpCount.setText("0");
            imgUser.setImageResource(R.drawable.user);
            return;
        }
        // The last name is added after a space only when it is present.
        tvUserName.setText(user.first_name + (user.last_name == null || user.last_name.isEmpty() ? "" : " " + user.last_name));
        if (user.picture == null || user.picture.isEmpty()) {
            imgUser.setImageResource(R.drawable.user);
        } else {
            ImageUtils.loadImage(imgUser, user.picture);
        }
        // Runs on every resume, so coins and XP refresh whenever the screen returns. A failure
        // leaves the last values shown.
        PostApiClient.get().getCoinsXp(SingletonUserInfo.getInstance().getUserToken(), "1.4.4").enqueue(new RestCallBack<Coins>() {
            @Override
            public void onResponseSuccess(Response<Coins> response) {
                tvXpCount.setText(response.body().data.xp);
                SingletonUserInfo.getInstance().setUpWalletBalance(response.body().data.coins);
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
            }
        });
    }

    /**
     * The artist's buckets decide the pager's pages.
     */
    private void loadBuckets() {
        ApiClient.get().getBuckets(getString(R.string.artist_id), "android", "1.4.4").enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onResponseSuccess(Response<MenuBucket> response) {
                // The Gson round trip converts the response list into BucketDetails objects,
                // whatever element type the response model uses.
                List<BucketDetails> buckets = new Gson().fromJson(new Gson().toJson(response.body().data.list), new TypeToken<List<BucketDetails>>() {
                }.getType());
                // Stored so that a later failed fetch can still build the pager from this list.
                SingletonUserInfo.getInstance().setBucketDataList(buckets);
                showPager();
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
                Toast.makeText(HomeScreen.this, message, Toast.LENGTH_SHORT).show();
                // A failed fetch still builds the pager from a list stored earlier. Without one,
                // the page stays empty.
                if (SingletonUserInfo.getInstance().getBucketDataList() != null) {
                    showPager();
                }
            }
        });
    }

    private void showPager() {
        // A response can arrive after the activity began finishing, and no fragment is committed
        // then.
        if (isFinishing()) {
            return;
        }
        fragmentCustomViewPager = new FragmentCustomViewPager();
        // commitNow runs the transaction at once, so the fragment is attached before the deep-link
        // lookup below. AllowingStateLoss avoids the exception a commit after saved state would
        // throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.home_container, fragmentCustomViewPager).commitNowAllowingStateLoss();
        // A notification's or dynamic link's bucket opens on its own tab.
        if (!TextUtils.isEmpty(Appconstants.DeepLink)) {
            showBucketPage(Appconstants.DeepLink);
        }
    }

    private void showBucketPage(String code) {
        // Nothing happens until the pager and its menu list exist.
        if (fragmentCustomViewPager == null || fragmentCustomViewPager.menuArrayList == null) {
            return;
        }
        // A linear search by code, where the first match wins and no match leaves the page
        // unchanged. For example, code shoutout at index 2 selects the third tab.
        for (int i = 0; i < fragmentCustomViewPager.menuArrayList.size(); i++) {
            if (fragmentCustomViewPager.menuArrayList.get(i).code.equals(code)) {
                fragmentCustomViewPager.setCurrentPage(i);
                return;
            }
        }
    }

    public void showVideoCallPage() {
        showBucketPage("private-video-call");
    }

    public void showShoutoutsPage() {
        showBucketPage("shoutout");
    }

    public void clickOnItem(int parentPosition, int position, Object item) {
        // Only BucketDetails items act, by switching to the tab for their code.
        if (item instanceof BucketDetails) {
            showBucketPage(((BucketDetails) item).code);
        }
    }

    /**
     * The artist's upcoming live events.
     */
    public void getUpComingEvents() {
        HashMap<String, String> query = new HashMap<>();
        query.put("platform", "android");
        ApiUtil.callUpcomingEventList(this, query, (msgType, message, data) -> {
            // Any result other than success shows the message and builds no dialog.
            if (msgType != MsgType.SUCCESS) {
                Utils.singleBtnMsgDialog(this, message);
                return;
            }
            // The same Gson round trip turns the untyped data into BucketInnerContent objects.
            List<BucketInnerContent> events = new Gson().fromJson(new Gson().toJson(data), new TypeToken<List<BucketInnerContent>>() {
            }.getType());
            List<String> lines = new ArrayList<>();
            for (BucketInnerContent event : events) {
                // Each row shows the name, then the value on the next line.
                lines.add(event.name + "\n" + event.value);
            }
            new AlertDialog.Builder(this)
                    .setTitle(R.string.str_upcoming_events)
                    .setItems(lines.toArray(new String[0]), null)
                    .setMessage(lines.isEmpty() ? getString(R.string.str_no_upcoming_events) : null)
                    .setPositiveButton("OK", null)
                    .show();
        });
    }
}
