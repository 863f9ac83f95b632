/*
 * A bucket page: its items plus paging data, used for the home feed's sections.
 */
package com.jaltanex.ankitadave.models;

import java.util.ArrayList;

/**
 * A page of a bucket's contents.
 */
public class MenuBucket {
    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public PaginateData paginate_data;
        public ArrayList<BucketInnerContent> list;
    }
}
