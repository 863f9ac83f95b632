/*
 * One shape for both a content item and a home section; a section's banners and contents are items
 * of this same class, so sections nest items. Counts, coins and flags arrive as strings, not
 * numbers.
 */
package com.jaltanex.ankitadave.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A content item from the server, or a home-page section (type "banner" with its banners, or
 * "content" with its bucket and contents).
 */
public class BucketInnerContent {
    public String _id;
    public String type;
    public String name;
    public String value;
    public String code;
    public String bucket_id;
    public String caption;
    public String source;
    public String created_at;
    public String updated_at;
    public String date_diff_for_human;
    public String is_album;
    public String commercial_type;
    public String locked;
    public String like_count;
    public String comment_count;
    public String duration;
    public String video_url;
    public String video_cover;
    public String embed_code;
    public String player_type;
    public String coins;
    public String partial_play_duration;
    public String is_commentbox_enable;
    public Photo photo;
    public BucketDetails bucket;
    /**
     * Both lists start empty, so a plain content item has empty lists rather than null ones.
     */
    public List<BucketInnerContent> banners = new ArrayList<>();
    public List<BucketInnerContent> contents = new ArrayList<>();
}
