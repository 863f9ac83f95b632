/*
 * The fan of the month and the leaderboard list.
 */
package com.jaltanex.ankitadave.models;

import java.util.ArrayList;
import java.util.List;

public class FansListResponse {
    public FansList fan_of_the_month;
    public List<FansList> leader_board_users = new ArrayList<>();
}
