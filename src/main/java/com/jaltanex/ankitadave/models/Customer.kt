/*
 * Holds one customer's account record as a Gson-mapped data class. Each property reads and writes
 * the snake_case JSON key named in its annotation, so renaming a Kotlin property leaves the JSON
 * keys unchanged.
 */
package com.jaltanex.ankitadave.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is a non-null var with no default, so building a Customer in code needs all
 * twenty-two values. The verified and completed flags are Booleans; all other fields are strings.
 */
data class Customer(
    @SerializedName("apple_id") var appleId: String,
    @SerializedName("artist_id") var artistId: String,
    @SerializedName("block_comment_ids") var blockCommentIds: String,
    @SerializedName("block_content_ids") var blockContentIds: String,
    @SerializedName("customer_id") var customerId: String,
    @SerializedName("email") var email: String,
    @SerializedName("email_verified") var emailVerified: Boolean,
    @SerializedName("facebook_id") var facebookId: String,
    @SerializedName("first_name") var firstName: String,
    @SerializedName("gender") var gender: String,
    @SerializedName("google_id") var googleId: String,
    @SerializedName("_id") var id: String,
    @SerializedName("identity") var identity: String,
    @SerializedName("last_name") var lastName: String,
    @SerializedName("last_visited") var lastVisited: String,
    @SerializedName("mobile") var mobile: String,
    @SerializedName("mobile_code") var mobileCode: String,
    @SerializedName("mobile_verified") var mobileVerified: Boolean,
    @SerializedName("profile_completed") var profileCompleted: Boolean,
    @SerializedName("picture") var picture: String,
    @SerializedName("status") var status: String,
    @SerializedName("dob") var dob: String
)
