/*
 * Carries one leaderboard row as public fields, filled either all at once through the full
 * constructor or piece by piece through the empty constructor and setters.
 */
package com.jaltanex.ankitadave.models.sqlite;

/**
 * SQLite table 12: a fan on the leaderboard, or the fan of the month.
 */
public class TopFansLeaderboard {
    public String first_name;
    public String last_name;
    public String identity;
    public String picture;
    public String icon;
    /**
     * Has no setter, so it is set only through the full constructor or by assigning the field; the
     * empty constructor leaves it false.
     */
    public boolean isFanOfMonth;

    /**
     * Leaves every string null and the flag false, for code that fills the row through the setters
     * afterwards.
     */
    public TopFansLeaderboard() {
    }

    public TopFansLeaderboard(String first_name, String last_name, String identity, String picture, String icon, boolean isFanOfMonth) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.identity = identity;
        this.picture = picture;
        this.icon = icon;
        this.isFanOfMonth = isFanOfMonth;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
