/*
 * Each name of a pair forwards to the other under a per-instance flag, so whichever name a
 * subclass overrides, calls through both names reach it.
 */
package me.selletra.callbacks;

/**
 * Result of an asynchronous step. Producers report through either pair of names
 * (onSuccess/onError or onResult/onFailure, OnCompleted for a success), and subclasses override
 * either pair: the names of a pair stand for the same call.
 */
public abstract class ResultCallback {
    private boolean inSuccess;
    private boolean inError;

    public void onSuccess(Object result) {
        // With onResult overridden, onSuccess sets the flag and runs it; with neither overridden,
        // onResult finds the flag set and returns, so the call does nothing instead of recursing.
        if (inSuccess) {
            return;
        }
        inSuccess = true;
        try {
            onResult(result);
        } finally {
            inSuccess = false;
        }
    }

    public void onResult(Object result) {
        if (inSuccess) {
            return;
        }
        inSuccess = true;
        try {
            onSuccess(result);
        } finally {
            inSuccess = false;
        }
    }

    public void onError(Object error) {
        if (inError) {
            return;
        }
        inError = true;
        try {
            onFailure(error);
        } finally {
            inError = false;
        }
    }

    public void onFailure(Object error) {
        if (inError) {
            return;
        }
        inError = true;
        try {
            onError(error);
        } finally {
            inError = false;
        }
    }

    /**
     * Capital O: a third success name, forwarding to onSuccess.
     */
    public void OnCompleted(Object result) {
        onSuccess(result);
    }
}
