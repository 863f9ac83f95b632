package com.jaltanex.ankitadave.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A content's comments.
 */
public class CommentList {
    /**
     * Each comment has its text and the commenter, reusing AskPojo.Customer.
     */
    public int status_code;
    public Data data;

    public static class Data {
        public List<Item> list = new ArrayList<>();
    }

    public static class Item {
        public String comment;
        public AskPojo.Customer customer;
    }
}
