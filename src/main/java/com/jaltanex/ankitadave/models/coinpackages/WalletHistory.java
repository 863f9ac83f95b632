/*
 * One page of wallet entries. WalletHistoryFragment formats each entry's title, coins and
 * created_at into a line, and reads paginate_data.last_page to stop asking for more pages.
 */
package com.jaltanex.ankitadave.models.coinpackages;

import com.jaltanex.ankitadave.models.PaginateData;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's wallet entries: coins bought, spent or rewarded.
 */
public class WalletHistory {
    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        /**
         * Starts empty rather than null.
         */
        public List<Entry> list = new ArrayList<>();
        public PaginateData paginate_data;
    }

    public static class Entry {
        public String _id;
        public String type;
        public String title;
        public long coins;
        public String created_at;
    }
}
