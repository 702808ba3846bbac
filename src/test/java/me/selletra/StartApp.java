package me.selletra;

import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric (the host's part only): Android creates MainApplication,
 * which sets up Parse against this machine's server. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        int dialogues = ParseQuery.getQuery("Dialogues").count();
        System.out.println("Started " + application.getClass().getName() + ": Parse server "
                + application.getString(R.string.parse_server_url) + " answers (" + dialogues + " dialogues)");
    }
}
