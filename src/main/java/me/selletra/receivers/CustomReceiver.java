/*
 * Turns Parse pushes into local chat notifications. onReceive posts only when the push JSON has an
 * alert and a dialogueId that is not yet in AppUtils' notified list. It then records the id, shows
 * the notification, and posts a ScheduledDialogueClearTask that drops the id 30000 ms later.
 * Showing the notification also starts a DialogueSyncTask thread, which fetches the dialogue if
 * ChatDatabase lacks it.
 */
package me.selletra.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.parse.ParsePushBroadcastReceiver;

import java.util.Date;
import java.util.Random;

import me.selletra.R;
import me.selletra.activities.MainSliderActivity;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;

import org.json.JSONObject;

public class CustomReceiver extends ParsePushBroadcastReceiver {
    ChatDatabase dataStore;

    /**
     * super is not called, so the base class's own push handling never runs. A missing extras
     * bundle, malformed JSON or any other exception is only logged.
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {
        try {
            String jsonData = intent.getExtras().getString("com.parse.Data");
            JSONObject json = new JSONObject(jsonData);
            // The title falls back to the app name. A missing alert or dialogueId stays null and
            // skips the notification.
            String title = json.has("title") ? json.getString("title") : ctx.getResources().getString(R.string.APP_NAME);
            String message = json.has("alert") ? json.getString("alert") : null;
            String dialogueId = json.has("dialogueId") ? json.getString("dialogueId") : null;

            long start = new Date().getTime();

            //Maximum one notification per dialogue per 30 sec.
            if ((message != null) && (dialogueId != null) && !(AppUtils.getNotifiedDialogues().contains(dialogueId))) {
                AppUtils.addNotifiedDialogue(dialogueId);
                showNotification(ctx, title, message, dialogueId);
                scheduleDialogueClear(dialogueId);
            }

            long now = new Date().getTime();
            Log.i("notif_perf", "notif. proc. in " + (now - start));
        } catch (Exception e) {
            Log.e("NOTIF ERROR", e.toString());
        }
    }

    private void scheduleDialogueClear(String dialogueId) {
        // Handler() binds to the calling thread's looper, and onReceive runs on the main thread,
        // so the clear task runs there.
        Handler handler = new Handler();
        handler.postDelayed(new ScheduledDialogueClearTask(this, dialogueId), 30000L);
    }

    /*notifications*/
    private void showNotification(final Context ctx, String title, String message, String dialogueId) {
        // Using the dialogue id as data makes intents for different dialogues unequal. With
        // request code 0, each dialogue keeps its own PendingIntent, and FLAG_UPDATE_CURRENT only
        // refreshes that dialogue's extras.
        Intent notificationIntent = new Intent(null, Uri.parse(dialogueId), ctx, MainSliderActivity.class);

        notificationIntent.putExtra("from_notification", true);

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP); // preventing creating another copy of our Main Activity. Also onCreate() won't be called, it will trigger onNewIntent() instead.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);

        int icon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.raw.selletra_white : R.raw.selletra;
        Bitmap bm = BitmapFactory.decodeResource(ctx.getResources(), R.raw.selletra);

        SharedPreferences prefs = ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Defaults to true; NotificationsSettingsFragment writes this key.
        boolean notifSound = prefs.getBoolean("notif_sound", true);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
                .setLargeIcon(bm)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true);

        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        if (notifSound) builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + ctx.getPackageName() + "/" + R.raw.notification_sound));
        builder.setContentIntent(pendingIntent);

        // nextInt(8999) yields 0..8998, so ids run from 1000 to 9998 and successive pushes usually
        // post separate notifications.
        int uniqueID = new Random().nextInt(9999 - 1000) + 1000;
        Notification notif = builder.build();
        notificationManager.notify(uniqueID, notif);

        // Runs after the notification is shown, keeping the database lookup and fetch off the main
        // thread.
        Thread thread = new Thread(new DialogueSyncTask(this, ctx, dialogueId));
        thread.start();
    }
}
