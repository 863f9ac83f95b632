/*
 * Wraps one string holding the liked content ids; the setter only assigns it, with no parsing or
 * validation.
 */
package com.jaltanex.ankitadave.models.sqlite;

/**
 * SQLite table 1: the ids of the contents the user liked, as a JSON list.
 */
public class Likes {
    public String like_content_ids;

    public void setLike_content_ids(String like_content_ids) {
        this.like_content_ids = like_content_ids;
    }
}
