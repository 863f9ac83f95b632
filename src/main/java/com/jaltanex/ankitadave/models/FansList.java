/*
 * A leaderboard fan's name, identity, picture and badge icon.
 */
package com.jaltanex.ankitadave.models;

/**
 * A fan on the leaderboard.
 */
public class FansList {
    public String first_name;
    public String last_name;
    public String identity;
    public String picture;
    public Badge badge;

    public static class Badge {
        public String icon;
    }
}
