package me.selletra;

import com.parse.ParseUser;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * Shared by the tests: waiting for the app's asynchronous work (Parse callbacks arrive on the main
 * looper) and users on the test server.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** A phone number no earlier run has used, in the form the app keeps usernames. */
    public static String newPhoneNumber() {
        return "49" + (System.currentTimeMillis() % 10000000000L);
    }

    /**
     * Signs up a new user on the server with the given profile name and leaves it logged in as
     * Parse's current user.
     */
    public static ParseUser newUser(String profileName) throws Exception {
        ParseUser user = new ParseUser();
        user.setUsername(newPhoneNumber());
        user.setPassword("secret77");
        user.put("profileName", profileName);
        user.signUp();
        Thread.sleep(2);
        return user;
    }

    /** A request to the test server with the master key (server-only classes); the answer's body. */
    public static String master(String method, String path, String body) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL("http://127.0.0.1:1337/parse/" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", "selletra");
        connection.setRequestProperty("X-Parse-Master-Key", "selletra-master");
        connection.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes("UTF-8"));
        }
        try (java.util.Scanner in = new java.util.Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
