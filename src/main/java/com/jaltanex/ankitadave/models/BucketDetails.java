package com.jaltanex.ankitadave.models;

/**
 * One bucket (section) of the artist's content.
 */
public class BucketDetails {
    public String _id;
    public String code;
    public String name;
}
