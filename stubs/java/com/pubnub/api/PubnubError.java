// Stand-in for PubNub's error (the hosted publish/subscribe service cannot be had here): what went
// wrong, as text.
package com.pubnub.api;

public class PubnubError {
    public final String message;

    public PubnubError(String message) {
        this.message = message;
    }
}
