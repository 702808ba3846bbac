// Stand-in for the realtime channel's error (the hosted publish/subscribe service's error under its
// shortened name): what went wrong, as text.
package com.b.a;

public class x {
    public final String message;

    public x(String message) {
        this.message = message;
    }
}
