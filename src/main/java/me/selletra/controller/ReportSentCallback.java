/*
 * Parse calls done once with either a result or a ParseException; only the exception decides the
 * branch, and the result object is never read.
 */
package me.selletra.controller;

import android.app.Activity;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import me.selletra.R;

/**
 * The server's answer to a chat report: a short confirmation, or the error.
 */
class ReportSentCallback implements FunctionCallback<Object> {
    final Activity activity;

    ReportSentCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object result, ParseException e) {
        // Runs before the branch, so the progress indicator is gone whichever way the report ends.
        AppUtils.hideProgress(activity);
        if (e == null) {
            AppUtils.showAlert(activity, activity.getString(R.string.conv_report_sent), 1);
        } else {
            AppUtils.handleError(e, activity);
        }
    }
}
