/*
 * Holds coin counts, xp and comment and gift channel names, each bound by @SerializedName to its
 * snake_case JSON key for Gson.
 */
package com.jaltanex.ankitadave.models

import com.google.gson.annotations.SerializedName

data class Coinsxp(
        @SerializedName("cb_coins")
        var cbCoins: Int,
        @SerializedName("coins")
        var coins: Int = 0,
        @SerializedName("comment_channel_name")
        var commentChannelName: String,
        @SerializedName("gift_channel_name")
        var giftChannelName: String,
        @SerializedName("xp")
        var xp: Int)
