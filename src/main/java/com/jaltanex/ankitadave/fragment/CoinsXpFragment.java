/*
 * Shows one label and one figure from the user's coins-and-XP record. Subclasses choose the
 * label's string resource and which field of the reply to show. Each view creation fetches the
 * record again with the user's token, and the figure is filled in when the reply arrives.
 */
package com.jaltanex.ankitadave.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.models.coinpackages.Coins;
import com.jaltanex.ankitadave.retrofit.PostApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;

import retrofit2.Response;

/**
 * One of the user's figures (XP, level) from the server.
 */
public abstract class CoinsXpFragment extends Fragment {

    protected abstract int label();

    protected abstract String value(Coins.Data data);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_stat, container, false);
        ((TextView) view.findViewById(R.id.tv_stat_label)).setText(label());
        TextView value = view.findViewById(R.id.tv_stat_value);
        PostApiClient.get().getCoinsXp(SingletonUserInfo.getInstance().getUserToken(), "1.4.4").enqueue(new RestCallBack<Coins>() {
            @Override
            public void onResponseSuccess(Response<Coins> response) {
                // Here value is the TextView captured above, and value(...) is the subclass's hook
                // that picks the field to show.
                value.setText(value(response.body().data));
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
                // On failure the server's message takes the place of the figure, so the user sees
                // the reason.
                value.setText(message);
            }
        });
        return view;
    }
}
