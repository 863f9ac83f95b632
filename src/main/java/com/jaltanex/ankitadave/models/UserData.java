/*
 * The customer's profile fields, verification flags and badges.
 */
package com.jaltanex.ankitadave.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer record the server returns on login and sign-up.
 */
public class UserData {
    public String _id;
    public String first_name;
    public String last_name;
    public String email;
    public String gender;
    public String mobile;
    public String status;
    public String identity;
    public String last_visited;
    public String picture;
    public String dob;
    public boolean mobile_verified;
    public boolean email_verified;
    /**
     * Starts empty rather than null; each badge has its icon, level, name and status.
     */
    public List<Badge> badges = new ArrayList<>();

    public static class Badge {
        public String icon;
        public String level;
        public String name;
        public String status;
    }
}
