package com.jaltanex.ankitadave.util;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class IabException extends Exception {
    /**
     * The IAB result
     */
    public IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }
    /**
     * Builds the result from the code and message, so IabResult's default message rules apply.
     */
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(IabResult r, Exception cause) {
        // The exception message is the result's message, so it already includes the response
        // description.
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /**
     * Get the IAB result that caused this exception to be thrown.
     *
     * @return The IAB result that caused this exception to be thrown.
     */
    public IabResult getResult() { return mResult; }
}
