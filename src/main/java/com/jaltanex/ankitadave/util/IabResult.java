package com.jaltanex.ankitadave.util;

/**
 * Represents the result of an in-app billing operation.
 * A IabResult can indicate {@link #isSuccess() success}
 * or {@link #isFailure() failure}. {@link #getResponse() getResponse()}
 * can be called to get a response code, while {@link #getMessage() getMessage()}
 * can be called to get the associated message, which is either the description of
 * the response code or a supplied message with that description appended.
 */
public class IabResult {
    public int response;
    public String message;

    // Construct a IabResult with the given response code and message.
    // If message is null or empty, then a default message based on the response
    // will be used.
    public IabResult(int r, String msg) {
        response = r;
        // A null or whitespace-only message is replaced by the description of the code alone.
        if (msg == null || msg.trim().length() == 0) {
            message = IabHelper.getResponseDesc(r);
        } else {
            // Otherwise the description is appended: "Timed out" with code r gives "Timed out
            // (response: " plus the description of r plus ")".
            message = msg + " (response: " + IabHelper.getResponseDesc(r) + ")";
        }
    }

    /**
     * Gets the description message.
     *
     * @return The description message, which is either the description of
     * the response code or a supplied message with that description appended.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Gets the associated response code.
     *
     * @return The response code, 0 on success
     */
    public int getResponse() {
        return response;
    }

    /**
     * Checks if this result indicates a failed in-app billing operation.
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    /**
     * Checks if this result indicates a successful in-app billing operation.
     */
    public boolean isSuccess() {
        // Only code 0 counts as success; every other value, negative ones included, is a failure.
        return response == 0;
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
