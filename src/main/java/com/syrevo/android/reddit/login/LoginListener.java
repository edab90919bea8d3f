package com.syrevo.android.reddit.login;

/**
 * Callback for the result of a login attempt; the flag tells whether it succeeded.
 */
public interface LoginListener {

    /**
     * True only when the login succeeded.
     */
    void onResult(boolean isSuccess);
    
}
