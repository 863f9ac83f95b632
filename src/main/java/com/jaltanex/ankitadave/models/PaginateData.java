/*
 * Paging numbers; last_page bounds how far paged lists load.
 */
package com.jaltanex.ankitadave.models;

public class PaginateData {
    public int total;
    public int per_page;
    public int current_page;
    public int last_page;
}
