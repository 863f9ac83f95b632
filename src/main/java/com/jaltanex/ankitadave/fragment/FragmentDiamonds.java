/*
 * Lists the coin packages fetched from the server as text rows, each showing the coins, currency
 * code and price. Two lists run side by side: the packages and the adapter's strings share
 * indexes, so a tapped position picks the matching package. Inside the coin purchase screen a tap
 * buys that package; anywhere else it only opens that screen.
 */
package com.jaltanex.ankitadave.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.activity.ActivityPurchaseCoins;
import com.jaltanex.ankitadave.models.coinpackages.CoinPackages;
import com.jaltanex.ankitadave.retrofit.PostApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * The coin packages for sale. Picking one buys it on the coin purchase screen.
 */
public class FragmentDiamonds extends Fragment {
    /**
     * Kept in index step with the adapter's rows and refilled whole on each reply.
     */
    private final List<CoinPackages.CoinPackage> packages = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diamonds, container, false);
        ListView list = view.findViewById(R.id.lv_packages);
        adapter = new ArrayAdapter<>(requireContext(), R.layout.item_coin_package, R.id.tv_package);
        list.setAdapter(adapter);
        // The row position indexes packages directly; this holds because both lists are filled in
        // the same loop order.
        list.setOnItemClickListener((parent, item, position, id) -> {
            if (getActivity() instanceof ActivityPurchaseCoins) {
                ((ActivityPurchaseCoins) getActivity()).purchase(packages.get(position));
            } else {
                // Opening the purchase screen this way does not pass on the chosen package, so the
                // user picks again there.
                startActivity(new Intent(getActivity(), ActivityPurchaseCoins.class));
            }
        });
        PostApiClient.get().getCoinPackages("1.4.4").enqueue(new RestCallBack<CoinPackages>() {
            @Override
            public void onResponseSuccess(Response<CoinPackages> response) {
                packages.clear();
                packages.addAll(response.body().data.list);
                // ArrayAdapter notifies its list after each add by default, so no separate refresh
                // call is needed.
                adapter.clear();
                for (CoinPackages.CoinPackage pack : packages) {
                    adapter.add(getString(R.string.str_coin_package, pack.coins, pack.currency_code, pack.price));
                }
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
                if (isAdded()) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
}
