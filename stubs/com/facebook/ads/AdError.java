// Stand-in for the Facebook Audience Network SDK (not the real SDK): a failed load. Loads here
// never fail, so none is made.
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
