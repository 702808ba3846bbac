// Stand-in for the realtime channel's callback (the hosted publish/subscribe service's client
// callback under its shortened name): a(channel, message) receives what a channel delivers (a
// subscribed message, a history page), a(channel, error) a failure. Both do nothing here;
// subclasses take what they need.
package com.b.a;

public class f {
    public void a(String channel, Object message) {
    }

    public void a(String channel, x error) {
    }
}
