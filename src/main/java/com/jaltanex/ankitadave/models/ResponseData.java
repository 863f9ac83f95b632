/*
 * The login payload: token, customer, liked and purchased content ids, coins and XP, reward and
 * artist config. Reward here is a nested class, separate from models.Reward.
 */
package com.jaltanex.ankitadave.models;

import java.util.List;

public class ResponseData {
    public String token;
    public UserData customer;
    public MetaIds metaids;
    public CoinsXp coinsxp;
    public Reward reward;
    public ArtistConfig artistconfig;

    public static class MetaIds {
        public List<String> like_content_ids;
        public List<String> purchase_content_ids;
        public String purchase_stickers;
    }

    public static class CoinsXp {
        public long coins;
        public long xp;
    }

    public static class Reward {
        public long coins;
    }
}
