/*
 * One page of the user's call orders, with paging. The last page and total are boxed Integers, so
 * they are null when absent and must be checked before unboxing.
 */
package com.jaltanex.ankitadave.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's private call orders.
 */
public class PrivateCallListModel {
    @SerializedName("status_code")
    public int statusCode;
    public String message;
    public Data data;

    public static class Data {
        public List<ContentDetailsPojo> list = new ArrayList<>();
        public Paginate paginate;
    }

    public static class Paginate {
        @SerializedName("last_page")
        public Integer lastPage;
        public Integer total;
    }
}
