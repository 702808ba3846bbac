// Stand-in for PubNub's client (the hosted publish/subscribe service the conversation screen uses,
// which cannot be had here): a working replacement inside this process. What a client
// publishes on a channel is delivered to every callback subscribed to that channel, by any client
// of the process, and kept in the channel's history. Messages travel as JSON text, as over the
// network, so each subscriber gets its own copy. Callbacks run on a delivery thread of their own.
package com.pubnub.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Pubnub {
    /** The most messages a channel's history keeps; older ones drop off. */
    static final int HISTORY_SIZE = 100;

    private static final Map<String, List<Subscription>> subscriptions = new HashMap<String, List<Subscription>>();
    private static final Map<String, List<String>> histories = new HashMap<String, List<String>>();
    private static final ExecutorService delivery = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "realtime-delivery");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String uuid;

    /** A client identified by uuid (the user it runs for). */
    public Pubnub(String uuid) {
        this.uuid = uuid;
    }

    public String getUUID() {
        return uuid;
    }

    /**
     * Delivers each message published on the channel from now on to
     * callback.successCallback(channel, message).
     */
    public void subscribe(String channel, Callback callback) {
        if (invalid(channel, callback)) {
            return;
        }
        synchronized (subscriptions) {
            List<Subscription> list = subscriptions.get(channel);
            if (list == null) {
                list = new ArrayList<Subscription>();
                subscriptions.put(channel, list);
            }
            list.add(new Subscription(this, callback));
        }
    }

    /** Ends this client's subscriptions to the channel; other clients keep theirs. */
    public void unsubscribe(String channel) {
        synchronized (subscriptions) {
            List<Subscription> list = subscriptions.get(channel);
            if (list != null) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).client == this) {
                        list.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Sends a message (a JSONObject, or any value JSON can hold) to the channel's subscribers and
     * keeps it in the channel's history.
     */
    public void publish(final String channel, Object message) {
        if (channel == null || channel.isEmpty()) {
            throw new IllegalArgumentException("no channel given");
        }
        final String text = new JSONArray().put(message).toString();
        List<Subscription> receivers;
        synchronized (subscriptions) {
            List<String> history = histories.get(channel);
            if (history == null) {
                history = new ArrayList<String>();
                histories.put(channel, history);
            }
            history.add(text);
            if (history.size() > HISTORY_SIZE) {
                // History is capped at 100 messages per channel and lasts only as long as the
                // process, while the service keeps messages by its own retention settings.
                history.remove(0);
            }
            List<Subscription> list = subscriptions.get(channel);
            receivers = list == null ? new ArrayList<Subscription>() : new ArrayList<Subscription>(list);
        }
        for (final Subscription receiver : receivers) {
            delivery.execute(new Runnable() {
                @Override
                public void run() {
                    receiver.callback.successCallback(channel, decode(text));
                }
            });
        }
    }

    /**
     * Gives callback.successCallback(channel, page) the channel's last count messages, oldest
     * first, as page = [[messages]]; a channel nothing was published on gives [[]].
     */
    public void history(final String channel, int count, final Callback callback) {
        if (invalid(channel, callback)) {
            return;
        }
        final List<String> page = new ArrayList<String>();
        synchronized (subscriptions) {
            List<String> history = histories.get(channel);
            if (history != null) {
                page.addAll(history.subList(Math.max(0, history.size() - Math.max(0, count)), history.size()));
            }
        }
        delivery.execute(new Runnable() {
            @Override
            public void run() {
                JSONArray messages = new JSONArray();
                for (String text : page) {
                    messages.put(decode(text));
                }
                // The service's history answer also carries the start and end timetokens after the
                // message array; here the page holds only the messages.
                callback.successCallback(channel, new JSONArray().put(messages));
            }
        });
    }

    private boolean invalid(final String channel, final Callback callback) {
        if (channel != null && !channel.isEmpty()) {
            return false;
        }
        delivery.execute(new Runnable() {
            @Override
            public void run() {
                callback.errorCallback(channel, new PubnubError("no channel given"));
            }
        });
        return true;
    }

    /** The message sent as the one element of a JSON array, read back. */
    private static Object decode(String text) {
        try {
            return ((JSONArray) new JSONTokener(text).nextValue()).get(0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Subscription {
        final Pubnub client;
        final Callback callback;

        Subscription(Pubnub client, Callback callback) {
            this.client = client;
            this.callback = callback;
        }
    }
}
