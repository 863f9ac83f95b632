/*
 * Gson fills this class from the data object of a login reply, matching each property to the JSON
 * key in its SerializedName annotation.
 */
package com.jaltanex.ankitadave.models

import com.google.gson.annotations.SerializedName

/**
 * paginate_data and paginate are read into two separate PaginateData fields.
 */
data class LoginData(
    @SerializedName("customer")
    var customer:Customer,
    @SerializedName("new_user")
    var newUser:Boolean,
    @SerializedName("re_loggedin")
    var reLoggedin:Boolean,
    @SerializedName("reward")
    var reward: Reward,
    @SerializedName("token")
    var token:String,
    @SerializedName("list")
    var list:List<ContentDetailsPojo>,
    @SerializedName("paginate_data")
    var paginateData: PaginateData,
    @SerializedName("paginate")
    var paginate: PaginateData,
    @SerializedName("server_time")
    var serverTime: BucketData.ServerTime
)
