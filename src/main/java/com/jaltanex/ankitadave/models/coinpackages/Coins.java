/*
 * Balance, XP and level, all sent as strings.
 */
package com.jaltanex.ankitadave.models.coinpackages;

/**
 * The user's coin balance and XP.
 */
public class Coins {
    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public String coins;
        public String xp;
        public String level;
    }
}
