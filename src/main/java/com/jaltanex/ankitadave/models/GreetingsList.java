/*
 * The user's greeting orders, each with its message, dates, a history of status changes and the
 * finished video. The nested class named List shadows java.util.List, so the lists are written
 * with the full java.util name.
 */
package com.jaltanex.ankitadave.models;

import java.util.ArrayList;

/**
 * The user's greeting (shoutout) orders.
 */
public class GreetingsList {
    public Data data;

    public static class Data {
        public java.util.List<List> list = new ArrayList<>();

        public static class List {
            public String passbookId;
            public String scheduleAt;
            public String message;
            public String createdAt;
            public String reason;
            /**
             * Each History entry pairs a status with when it was executed; starts empty.
             */
            public java.util.List<History> history = new ArrayList<>();
            public Video video;
        }
    }

    public static class History {
        public String status;
        public String executed_at;
    }

    public static class Video {
        public String cover;
        public String url;
        public String url_naked;
    }
}
