// Stand-in for PubNub's Callback (the hosted publish/subscribe service cannot be had here):
// successCallback(channel, message) receives what a channel delivers (a subscribed message, a
// history page), errorCallback(channel, error) a failure. Both do nothing here; subclasses take
// what they need.
package com.pubnub.api;

public class Callback {
    public void successCallback(String channel, Object message) {
    }

    public void errorCallback(String channel, PubnubError error) {
    }
}
