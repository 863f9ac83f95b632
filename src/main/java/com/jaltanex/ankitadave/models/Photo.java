package com.jaltanex.ankitadave.models;

/**
 * The sizes of a content's or bucket's picture.
 */
public class Photo {
    public String thumb;
    public String medium;
    public String cover;
}
