/*
 * Shows a short message to the user. For a non-negative type it builds an AlertDialog from
 * alert_dialog_layout, colors it by type and hides it after 2000 ms through HideDialogRunnable.
 * For a negative type it shows a long Toast instead. It touches views and creates a Handler, so it
 * must run on a thread with a Looper, normally the UI thread.
 */
package me.selletra.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import me.selletra.R;

final class ShowAlertRunnable implements Runnable {
    @Override
    public void run() {
        if (type > -1) {
            /*
             * set dialog colors based on alert type:
			 * 0 - general (light background color)
			 * 1 - success (light green)
			 * 2 - alert (orange)
			 * 3 - error (red)
			 */
            int bgColor = activity.getResources().getColor(R.color.
                    background);
            int txtColor = activity.getResources().getColor(R.color.black);
            // Types other than 1, 2 and 3, including 0 and any value above 3, keep the default
            // background and black text.
            switch (type) {
                case 1:
                    bgColor = activity.getResources().getColor(R.color.
                            light_green);
                    txtColor = activity.getResources().getColor(R.color.
                            white);
                    break;
                case 2:
                    bgColor = activity.getResources().getColor(R.color.
                            dark_orange);
                    txtColor = activity.getResources().getColor(R.color.
                            white);
                    break;
                case 3:
                    bgColor = activity.getResources().getColor(R.color.
                            red);
                    txtColor = activity.getResources().getColor(R.color.
                            white);
                    break;
            }
			/*
			 * get dialog view to set text and colors
			 */
            final AlertDialog dialog = new AlertDialog.Builder(activity).create();
            View dialogView = activity.getLayoutInflater().inflate(R.
                    layout.alert_dialog_layout, null);
            dialog.setView(dialogView);
            TextView txtView = (TextView) dialogView.findViewById(R.
                    id.alert_dialog_message);
            RelativeLayout rootView =
                    (RelativeLayout) dialogView.findViewById(R.
                            id.alert_dialog_root);
            txtView.setText(message);
            txtView.setTextColor(txtColor);
            rootView.setBackgroundColor(bgColor);
			/*
			 * showing dialog, for 2 seconds
			 */
            try {
                dialog.show();
                // new Handler() binds to the current thread's Looper, so the hide runs on this
                // same thread 2000 ms later.
                Handler hiderHandler = new Handler();
                hiderHandler.postDelayed(new HideDialogRunnable(this, dialog), 2000);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.handleError(e, activity);
            }
        } else {
			/*
			 * if alert type is negative, show regular toast
			 */

            Toast.makeText(activity.getApplicationContext(), message,
                    Toast.LENGTH_LONG).show();
        }
    }

    final int type;
    final Activity activity;
    final String message;

    ShowAlertRunnable(int type, Activity activity, String message) {
        this.type = type;
        this.activity = activity;
        this.message = message;
    }
}
