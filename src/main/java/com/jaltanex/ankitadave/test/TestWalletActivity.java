/*
 * Shows the user's coin balance, opens the coin purchase screen and hosts a ledger history
 * fragment. The balance is read from the shared SingletonUserInfo cache by setData, which reveals
 * it after a delay, or fetched from the server by callUpdateCoins, which also writes that cache. A
 * broadcast receiver registered in onCreate and unregistered in onDestroy only raises a flag.
 * onResume acts on that flag, so the balance and the ledger reload when the screen returns to the
 * foreground.
 */
package com.jaltanex.ankitadave.test;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.activity.ActivityPurchaseCoins;
import com.jaltanex.ankitadave.activity.RazrActivity;
import com.jaltanex.ankitadave.commonclasses.PPSharedPreference;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.fragment.FragmentLedgerHistory;
import com.jaltanex.ankitadave.models.coinpackages.Coins;
import com.jaltanex.ankitadave.retrofit.PostApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;
import com.jaltanex.ankitadave.utils.MoEngageUtil;
import com.jaltanex.ankitadave.utils.ViewUtils;

import java.util.List;

import retrofit2.Response;

public class TestWalletActivity extends RazrActivity {

    public static final String TAG = "TestWalletActivity";
    /**
     * Auth token read once in onCreate from the "auth_token" preference, empty when absent, and
     * sent with the coin request.
     */
    public String token;
    /**
     * Stays null until a server response carries coins; onResume uses null to choose a fetch over
     * showing the cached value.
     */
    public String coins;
    public View progressBar;
    public TextView tvCoinsCount;

    public BroadcastReceiver balanceUpdateReceiver;
    public IntentFilter balanceUpdatedIntentFilter;
    public static final String ACTION_BALANCE_UPDATED = "balanceUpdated";
    /**
     * Set by the receiver and cleared by onResume, so each broadcast triggers at most one refresh
     * on the next resume.
     */
    public boolean isBalanceUpdated = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_wallet);
        findViewById(R.id.backLayout).setOnClickListener(v -> onBackPressed());
        progressBar = findViewById(R.id.tv_loading);
        tvCoinsCount = findViewById(R.id.tvXpCount);
        token = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");

        // Shows any cached balance at once, before a server fetch can finish.
        setData();

        findViewById(R.id.cv_wallet).setOnClickListener(v -> {
            MoEngageUtil.actionClicked("Wallet_Coins_Tab_GoogleWallet");
            startActivity(new Intent(this, ActivityPurchaseCoins.class));
        });
        // Tagged with the class name, but updatePurchaseHistory finds the fragment by its list
        // position, not by this tag.
        Fragment frag = new FragmentLedgerHistory();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentFragment, frag, FragmentLedgerHistory.class.getSimpleName())
                .commit();

        findViewById(R.id.iv_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWalletInfo();
            }
        });
        initBroadcastReceiver();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initBroadcastReceiver, which onCreate always
        // runs, so the receiver is set here.
        unregisterReceiver(balanceUpdateReceiver);
    }

    @Override
    public void onResume() {
        // On the first resume coins is null, so the balance is fetched. Later resumes redisplay
        // the cache.
        if (coins == null) {
            callUpdateCoins();
        } else {
            setData();
        }
        if (isBalanceUpdated) {
            // Cleared before refreshing so a broadcast arriving afterwards raises the flag again
            // for the next resume.
            isBalanceUpdated = false;
            callUpdateCoins();
            updatePurchaseHistory();
        }
        super.onResume();
    }

    private void callUpdateCoins() {

        progressBar.setVisibility(View.VISIBLE);
        PostApiClient.get().getCoinsXp(token, "1.4.4")
                .enqueue(new RestCallBack<Coins>() {
                    @Override
                    public void onResponseFailure(int statusCode, String failureMessage) {
                        progressBar.setVisibility(View.GONE);
                        // Falls back to the cached balance; with a non-empty cache setData shows
                        // the spinner again for 1200 ms.
                        setData();
                        Toast.makeText(getApplicationContext(), failureMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponseSuccess(Response<Coins> response) {
                        progressBar.setVisibility(View.GONE);

                        // Only a null body shows a toast; a non-200 status or missing coins leaves
                        // the displayed value as it was.
                        if (response.body() != null) {
                            if (response.body().status_code == 200) {
                                if (response.body().data != null && response.body().data.coins != null) {
                                    coins = response.body().data.coins;

                                    ViewUtils.setText(tvCoinsCount, response.body().data.coins);
                                    // Writes the shared cache so later setData calls show the
                                    // fetched value.
                                    SingletonUserInfo.getInstance().setUpWalletBalance(response.body().data.coins);
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.str_something_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void initBroadcastReceiver() {
        balanceUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only records the event; the actual refresh waits for onResume.
                isBalanceUpdated = true;
            }
        };

        balanceUpdatedIntentFilter = new IntentFilter(ACTION_BALANCE_UPDATED);
        registerReceiver(balanceUpdateReceiver, balanceUpdatedIntentFilter);
    }

    private void setData() {

        // A null or empty cache shows "0" immediately. Otherwise the count is hidden behind the
        // spinner for 1200 ms, then the cache is read again, so a value written during the delay
        // is the one shown.
        if (SingletonUserInfo.getInstance().getWalletBalance() != null && SingletonUserInfo.getInstance().getWalletBalance().length() > 0) {
            progressBar.setVisibility(View.VISIBLE);
            tvCoinsCount.setVisibility(View.GONE);
            // The no-argument Handler binds to the calling thread's looper, here the main thread,
            // so the Runnable may touch the views.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    tvCoinsCount.setVisibility(View.VISIBLE);
                    ViewUtils.setText(tvCoinsCount, SingletonUserInfo.getInstance().getWalletBalance());
                }
            }, 1200);
        } else {
            ViewUtils.setText(tvCoinsCount, "0");
        }
    }


    private void showWalletInfo() {
        // Inflated with no parent, since the dialog supplies its own container.
        View message_box = View.inflate(this, R.layout.dialog_wallet_info, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(message_box);
        builder.show();
    }


    private void updatePurchaseHistory() {
        List<Fragment> frags = getSupportFragmentManager().getFragments();
        // Only the first fragment in the manager's list is checked; if it is an attached
        // FragmentLedgerHistory, its first page reloads.
        if (frags.size() > 0) {
            if (frags.get(0) != null && frags.get(0) instanceof FragmentLedgerHistory && frags.get(0).isAdded()) {
                ((FragmentLedgerHistory) frags.get(0)).loadFirstPage();
            }
        }
    }

}
