/*
 * Artist settings from the server, mostly the URLs of policy pages. Ratecard is the item
 * OnTimeSelected passes back when the user picks a call length.
 */
package com.jaltanex.ankitadave.models;

/**
 * The artist's settings: the policy pages of the app among them.
 */
public class ArtistConfig {
    public String created_at;
    public String faq_url;
    public String terms_conditions_url;
    public String privacy_policy_url;
    public String community_guideline_url;
    public String copyright_policy_url;
    public String data_retention_policy_url;

    public static class PrivateVideoCall {
        /**
         * A call length the user can book, with its price.
         */
        public static class Ratecard {
            public String label;
            public int duration;
            public long coins;
            /**
             * Selection state kept on the item itself, for the screen listing the cards.
             */
            public boolean selected;
        }
    }
}
