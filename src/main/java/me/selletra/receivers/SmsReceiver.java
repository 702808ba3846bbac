/*
 * Rebuilds one text from every PDU in the broadcast, in arrival order, since a long SMS comes
 * split across several, then rebroadcasts it trimmed to the app.
 */
package me.selletra.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

/**
 * The system's SMS broadcast: the text of the SMS, which is the new password the server sends
 * (forgot password), goes to the login screen as the app's "SMS_RECEIVED" broadcast with
 * "sms_code" (LoginActivity's LoginReceiver fills it in and logs in).
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Object[] pdus = (Object[]) intent.getExtras().get("pdus");
        StringBuilder text = new StringBuilder();
        for (Object pdu : pdus) {
            text.append(SmsMessage.createFromPdu((byte[]) pdu).getMessageBody());
        }
        // Trimming drops surrounding whitespace, so a body of " 1234\n" goes out as "1234".
        context.sendBroadcast(new Intent("SMS_RECEIVED").putExtra("sms_code", text.toString().trim()));
    }
}
