/*
 * Three states of a call: in progress, succeeded or failed.
 */
package com.jaltanex.ankitadave.utils;

/**
 * The state of a network call, held in a NetworkState.
 */
public enum Status {
    RUNNING,
    SUCCESS,
    FAILED
}
