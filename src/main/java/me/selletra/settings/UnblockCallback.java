package me.selletra.settings;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import me.selletra.R;
import me.selletra.controller.AppUtils;

/**
 * On success it removes the user's local block records and shows a toast. On failure it shows the
 * Parse error. Both messages need the screen still open.
 */
class UnblockCallback implements FunctionCallback {

    final SecuritySettingsFragment fragment;

    UnblockCallback(SecuritySettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(Object result, Throwable throwable) {
        // The untyped overload forwards to the ParseException one. The cast expects a
        // ParseException or null.
        done(result, (ParseException) throwable);
    }

    @Override
    public void done(Object result, ParseException e) {
        if (e == null) {
            fragment.dataStore.deleteBlocksOf(fragment.user.getObjectId());
            // A screen the user has left shows nothing.
            if (fragment.isAdded())
                AppUtils.showAlert(fragment.getActivity(),
                        fragment.getString(R.string.UNBLOCKED_USERS), 1);
        } else if (fragment.isAdded()) {
            AppUtils.handleError(e, fragment.getActivity());
        }
    }
}
