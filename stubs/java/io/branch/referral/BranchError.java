/*
 * Stand-in for the Branch deep-link SDK's error (see Branch).
 */
package io.branch.referral;

public class BranchError {
    private String mMessage;

    public BranchError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
