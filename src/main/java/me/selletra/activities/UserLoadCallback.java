/*
 * Receives the reloaded user after a purchase restore, stores it on MainSliderActivity and decides
 * whether to show the super-powers expired alert.
 */
package me.selletra.activities;

import android.content.SharedPreferences;

import com.parse.ParseUser;

import me.selletra.callbacks.UserCallback;
import me.selletra.controller.AppUtils;

class UserLoadCallback implements UserCallback {
    final VipCallback vipCallback;

    UserLoadCallback(VipCallback vipCallback) {
        this.vipCallback = vipCallback;
    }

    @Override
    public void setCurrentUser(ParseUser user) {
        this.vipCallback.mainServiceConnection.activity.user = user;
        MainSliderActivity mainSliderActivity = this.vipCallback.mainServiceConnection.activity;
        this.vipCallback.mainServiceConnection.activity.getApplicationContext();
        SharedPreferences prefs = mainSliderActivity.getSharedPreferences("prefs", 0);
        int launch = prefs.getInt("launch", 0);
        boolean isVip = AppUtils.isSuperPowersExpired((ParseUser) this.vipCallback.mainServiceConnection.activity.user, this.vipCallback.mainServiceConnection.activity);
        int seenSPexpiredAlert = prefs.getInt("seenSPexpiredAlert", 0);
        // isVip holds the isSuperPowersExpired result. The alert needs that to be true, a launch
        // count that is a multiple of 15 (0 included) and seenSPexpiredAlert below 5; for example,
        // launch 30 with seenSPexpiredAlert 4 shows it.
        if (isVip && launch % 15 == 0 && seenSPexpiredAlert < 5) {
            this.vipCallback.mainServiceConnection.activity.showSuperPowersExpiredAlert();
        }
    }
}
