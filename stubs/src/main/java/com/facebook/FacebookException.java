// Stand-in for the Facebook SDK's com.facebook.FacebookException: why a Facebook sign-in or request failed.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
