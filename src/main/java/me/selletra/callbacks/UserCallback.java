/*
 * Single-method hand-off through which login and refresh deliver the loaded user.
 */
package me.selletra.callbacks;

import com.parse.ParseUser;

/** Receives the current user once it has been loaded or refreshed. */
public interface UserCallback {
    void setCurrentUser(ParseUser user);
}
