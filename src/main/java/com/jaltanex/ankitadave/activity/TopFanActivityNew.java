/*
 * Shows a leaderboard of top fans under a fan-of-the-month header, drawing the screen from rows
 * cached in SQLite and refreshing that cache from the server. At start, intializeView wires the
 * listeners and calls setResponseData, which reads the cache. A swipe or a retry runs callAPI, and
 * a successful reply goes through topFansInfo: it rewrites the cache and then calls
 * setResponseData again. The share button checks storage and camera permissions, then
 * takeScreenshot writes the window to a JPEG and hands it to Utils.shareFanOfTheMonth. The
 * allowPermission flag lets later shares skip the permission check.
 */
package com.jaltanex.ankitadave.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.adapter.LeaderBoardAdapterCopy;
import com.jaltanex.ankitadave.models.FansList;
import com.jaltanex.ankitadave.models.FansListResponse;
import com.jaltanex.ankitadave.models.TopFanBean;
import com.jaltanex.ankitadave.models.sqlite.TopFansLeaderboard;
import com.jaltanex.ankitadave.retrofit.ApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;
import com.jaltanex.ankitadave.utils.ImageUtils;
import com.jaltanex.ankitadave.utils.SqliteDBHandler;
import com.jaltanex.ankitadave.utils.Utils;
import com.jaltanex.ankitadave.utils.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class TopFanActivityNew extends RazrActivity implements View.OnClickListener {

    private ImageView iv_back_arrow,ivShare, ivTopFan, ivCrown;
    private TextView ivFanOfTheMonth;
    private RecyclerView rv_leaderboard;
    private ArrayList<TopFansLeaderboard> fanListData;
    private LeaderBoardAdapterCopy mLeaderBoardAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar errorProgressBar,loadingProgressBar;
    private LinearLayout ll_layout,layoutNoInternet;
    Context context;
    private ProgressBar pbTopFan;
    private TextView tvTopFan;
    private String screenName = "Top Fan Leader Board Screen";
    private String BUCKETNAME = "Top Fan LeaderBoard";
    TextView tvToolbarTitle,txtHeading;
    Button btnRetry;
    private LinearLayoutManager layoutManager;
    FansListResponse fansListResponseData;
    /**
     * Holds the most recent screenshot file; each share overwrites it.
     */
    File shareImageFile = null;
    /**
     * Set only by the result of request 777; stays false until every permission asked for in that
     * request is granted.
     */
    private boolean allowPermission;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the views are built, because the network callbacks and the adapter use
        // this field for toasts, strings and dialogs.
        context = this;
        Utils.setStatusBarColor(TopFanActivityNew.this);
        setContentView(R.layout.activity_top_fan_new);
        intializeView();
    }

    private void intializeView() {

        //initialize views
        btnRetry = findViewById(com.ankitadaveofficial.R.id.btn_error_retry);
        errorProgressBar = findViewById(com.ankitadaveofficial.R.id.errorProgressBar);
        errorProgressBar.setVisibility(View.GONE);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
        layoutNoInternet = findViewById(com.ankitadaveofficial.R.id.layoutNoInternet);
        layoutNoInternet.setVisibility(View.GONE);
        mSwipeRefreshLayout = findViewById(com.ankitadaveofficial.R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryLight));

        txtHeading = findViewById(R.id.txtHeading);
        ll_layout = findViewById(R.id.ll_layout);
        ivShare=findViewById(R.id.ivShare);

        iv_back_arrow = findViewById(com.ankitadaveofficial.R.id.iv_back_arrow);
        rv_leaderboard = findViewById(R.id.rv_leaderboard_list);
        // Tells the RecyclerView that changes to its items do not change its own size, so it can
        // skip a full relayout when rows change.
        rv_leaderboard.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(context);
        rv_leaderboard.setLayoutManager(layoutManager);

        ivTopFan=findViewById(R.id.iv_top_fan);
        tvTopFan=findViewById(R.id.tv_top_fan);

        ivFanOfTheMonth=findViewById(R.id.ivFanOfTheMonth);
        pbTopFan=findViewById(R.id.pb_top_fan);
        tvToolbarTitle=findViewById(R.id.txt_title);

        // The caller's title replaces the layout's default only when the extra is present and not
        // blank after trimming.
        if (getIntent().hasExtra("title") && !getIntent().getStringExtra("title").trim().isEmpty()) {
            tvToolbarTitle.setText(getIntent().getStringExtra("title"));
        }

        setListener();
        setResponseData();
    }

    private void setListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            callAPI();
            }
        });
        btnRetry.setOnClickListener(this);
        iv_back_arrow.setOnClickListener(this);
        ivShare.setOnClickListener(this);
    }

    private void callAPI() {
        // Hides the content and shows both spinners before the request, so the callback must
        // restore the right view on every path.
        ll_layout.setVisibility(View.GONE);
        errorProgressBar.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.VISIBLE);
        callLeaderBoardDetails();
    }

    private void callLeaderBoardDetails() {
        Call<TopFanBean> callFans = ApiClient.get().getFansClassification("YOUR_API_KEY", "android","1.4.4");

        callFans.enqueue(new RestCallBack<TopFanBean>() {
            @Override
            public void onResponseFailure(int errorCode, String errorBody) {
                mSwipeRefreshLayout.setRefreshing(false);
                errorProgressBar.setVisibility(View.GONE);
                loadingProgressBar.setVisibility(View.GONE);
                Toast.makeText(context, errorBody, Toast.LENGTH_SHORT).show();

                // When the adapter already has rows, whether cached or from an earlier load, the
                // failure only brings the content back. The error page appears only when there is
                // nothing to show.
                if (rv_leaderboard.getAdapter() == null || rv_leaderboard.getAdapter().getItemCount() == 0)
                    layoutNoInternet.setVisibility(View.VISIBLE);   //show error page
                else
                    ll_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponseSuccess(Response<TopFanBean> response) {
                loadingProgressBar.setVisibility(View.GONE);
                errorProgressBar.setVisibility(View.GONE);
                if (response.body() != null) {
                    // The status code is read from the response body, so a successful HTTP reply
                    // can still land in the server-error branch below. In that branch the content
                    // stays hidden, because callAPI hid it.
                    if (response.body().status_code == 200) {
                        layoutNoInternet.setVisibility(View.GONE);
                        ll_layout.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (response.body().data != null) {
                            // Kept in a field because topFansInfo reads it instead of taking a
                            // parameter.
                            fansListResponseData = response.body().data;
                            topFansInfo();
                        } else
                            Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A body with a non-200 code shows the error page and a toast, but the
                        // cached rows are left as they were.
                        layoutNoInternet.setVisibility(View.VISIBLE);   //show error page
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    loadingProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    layoutNoInternet.setVisibility(View.VISIBLE);   //show error page
                    // A null body shows the HTTP status message in a one-button dialog instead of
                    // a toast.
                    Utils.DialogOneButton(context, getString(R.string.str_info), response.message(), true);
                }
            }
        });
    }

    private void setResponseData() {
        // Any exception while reading the cache or binding the views is printed. The steps after
        // it are skipped, and the views keep what they showed before.
        try {
            TopFansLeaderboard topLeaderBoardDetail = SqliteDBHandler.getInstance().getTopFanLeaderBoard();

            if (topLeaderBoardDetail.picture != null) {
                ImageUtils.loadImageUrl(ivTopFan, topLeaderBoardDetail.picture,pbTopFan, null);
            }
            // The "UserName" placeholder is used only when both names are null. If only one is
            // null, string concatenation writes the word "null" in its place, giving for example
            // "A null".
            if (topLeaderBoardDetail.first_name == null && topLeaderBoardDetail.last_name == null) {
                ViewUtils.setText(tvTopFan, "UserName");
            } else {
                ViewUtils.setText(tvTopFan, topLeaderBoardDetail.first_name + " " + topLeaderBoardDetail.last_name);
            }
            Calendar calendar = Calendar.getInstance();
            // Formats the full name of the current month using the device's default locale, and
            // shows it as the fan-of-the-month label.
            SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
            String month_name = month_date.format(calendar.getTime());
            ivFanOfTheMonth.setText(month_name);

            if (topLeaderBoardDetail.first_name == null && topLeaderBoardDetail.last_name == null) {
                ViewUtils.setText(tvTopFan, "UserName");
            } else {
                ViewUtils.setText(tvTopFan, topLeaderBoardDetail.first_name + " " + topLeaderBoardDetail.last_name);
            }

            // Each call builds a new adapter from a fresh read of the cached list, so the list on
            // screen always matches the table. An empty table shows the reload page instead.
            if (SqliteDBHandler.getInstance().getTopFanLeaderBoardList().size() > 0){
                mLeaderBoardAdapter = new LeaderBoardAdapterCopy(context, SqliteDBHandler.getInstance().getTopFanLeaderBoardList());
                rv_leaderboard.setAdapter(mLeaderBoardAdapter);
            }
            else {
                loadingProgressBar.setVisibility(View.GONE);
                layoutNoInternet.setVisibility(View.VISIBLE);   //showing page reload
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void askForPermission() {

        // Runtime permissions apply only from API 23. Below that they are granted at install, and
        // the screenshot is taken at once.
        if (Build.VERSION.SDK_INT > 22) {
            List<String> listPermissionsNeeded = new ArrayList<>();
            int readExternalStoragePerm = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int camerapeermission = checkSelfPermission(Manifest.permission.CAMERA);
            if (readExternalStoragePerm != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (camerapeermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA);
            }
            // Only the permissions not yet granted are requested. If none are missing, the
            // screenshot is taken without changing allowPermission, so the next share repeats this
            // check.
            if (!listPermissionsNeeded.isEmpty()) {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 777);
            } else {
                takeScreenshot();
            }
        } else {
            takeScreenshot();
        }
    }

    /**
     * The share's request (777): once every permission it asked for is granted, the screenshot is
     * taken, and later shares take it at once.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 777) {
            // An empty result array, as when the request is interrupted, leaves the flag false. A
            // single denied entry also clears it through the AND below.
            allowPermission = grantResults.length > 0;
            for (int result : grantResults) {
                allowPermission &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (allowPermission) {
                takeScreenshot();
            }
        }
    }

    private void takeScreenshot() {
        Date now = new Date();
        // The pattern uses 12-hour "hh", so captures taken twelve hours apart get the same name.
        // The exists/delete step below then replaces the older file.
        CharSequence stamp = DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);
        try {

            String mPath = Environment.getExternalStorageDirectory().toString()+"/"+ stamp + ".jpg";
            View v = getWindow().getDecorView().getRootView();
            // The drawing cache must be enabled while the bitmap is built from it. It is switched
            // off right after so it does not stay allocated.
            v.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 the file goes in the app's own Pictures directory through
                // createImageFile. Older versions write to the root of external storage.
                shareImageFile = createImageFile();
            }
            else {
                shareImageFile = new File(mPath);
            }
            // On API 26 and above, createTempFile has already created an empty file. Here it is
            // deleted, and the stream below creates it again.
            if (shareImageFile.exists()) {
                shareImageFile.delete();
            }
            FileOutputStream outputStream = new FileOutputStream(shareImageFile);

            // Quality 100 is the highest JPEG setting, so the shared image keeps the most detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            if (shareImageFile != null) {
                Utils.shareFanOfTheMonth(shareImageFile,context);
            } else {
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();

            }
        } catch (Throwable e) {
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile puts random characters between the prefix and ".jpg" and creates the file
        // on disk. This keeps two captures in the same second from colliding.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        image.getAbsolutePath();
        return image;
    }

    private void topFansInfo() {
        // Every cached leaderboard row under key 12 is removed first, and every insert below uses
        // the same key. After a success the cache holds only the server's latest data.
        SqliteDBHandler.getInstance().deleteAllData(12);

        if (fansListResponseData.fan_of_the_month!=null){
            FansList fanofMonth=fansListResponseData.fan_of_the_month;
            // Only the fan of the month gets the constructor's true flag. List rows are built with
            // the no-argument constructor and setters, so they are not given it.
            TopFansLeaderboard topFansLeaderboard =new TopFansLeaderboard(fanofMonth.first_name,fanofMonth.last_name,fanofMonth.identity,fanofMonth.picture,fanofMonth.badge.icon,true);
            SqliteDBHandler.getInstance().insertData(12, topFansLeaderboard);
        }
        // The screen is redrawn only when the list has entries. With an empty list, the cache is
        // still rewritten, but setResponseData is not called.
        if (fansListResponseData.leader_board_users.size()>0) {
            fanListData = new ArrayList<>();
            for (FansList fans : fansListResponseData.leader_board_users) {
                TopFansLeaderboard topFansLeaderboard = new TopFansLeaderboard();
                topFansLeaderboard.setFirst_name(fans.first_name);
                topFansLeaderboard.setLast_name(fans.last_name);
                topFansLeaderboard.setIdentity(fans.identity);
                topFansLeaderboard.setPicture(fans.picture);
                topFansLeaderboard.setIcon(fans.badge.icon);
                fanListData.add(topFansLeaderboard);
                SqliteDBHandler.getInstance().insertData(12, topFansLeaderboard);
            }
            setResponseData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The ids come from two different R classes, com.ankitadaveofficial.R and the app's
            // own R, depending on which package defines the view.
            case com.ankitadaveofficial.R.id.btn_error_retry:
                callAPI();
                break;
            case com.ankitadaveofficial.R.id.iv_back_arrow:
                onBackPressed();
                break;
            case R.id.ivShare:
                // When Utils.isDoubleClick returns true, the tap is ignored, so a quick second tap
                // does not start another share.
                if (Utils.isDoubleClick())
                    return;
                // Once a 777 result has granted everything, shares skip the permission check and
                // capture directly.
                if (!allowPermission) {
                    askForPermission();
                } else {
                    takeScreenshot();
                }
        }
    }

}
