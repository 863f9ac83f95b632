/*
 * A new user's coin reward, as a long.
 */
package com.jaltanex.ankitadave.models;

/**
 * Coins given to a new user.
 */
public class Reward {
    public long coins;
}
