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
}
