/*
 * Fans' questions with their answers, each with the asking customer's name and picture, plus
 * paging data.
 */
package com.jaltanex.ankitadave.models;

import java.util.ArrayList;

/**
 * A page of the fans' questions with the artist's answers.
 */
public class AskPojo {
    public int status_code;
    public Data data;

    public static class Data {
        /**
         * The nested class is named List, so java.util.List must be written in full here; the list
         * starts empty rather than null.
         */
        public java.util.List<List> list = new ArrayList<>();
        public PaginateData paginate;

        public static class List {
            public String question;
            public String answer;
            public String updatedAt;
            public Customer customer;
        }
    }

    public static class Customer {
        public String name;
        public String picture;
    }
}
