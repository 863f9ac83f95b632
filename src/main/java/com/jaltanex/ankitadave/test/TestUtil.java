/*
 * Calls the given check at once on the calling thread, adding nothing around it.
 */
package com.jaltanex.ankitadave.test;

/**
 * Runs a check that screens make while they are being tried out.
 */
public class TestUtil {

    public static void run(Runnable check) {
        check.run();
    }
}
