/*
 * Finishes a block request started from the confirm dialog. On success it shows an OK alert,
 * records the block in the local chat store and, if the listener asked for it, switches the screen
 * to its unblock button. On failure it passes the error to AppUtils.handleError.
 */
package me.selletra.activities;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import me.selletra.R;
import me.selletra.controller.AppUtils;
import me.selletra.model.KeyValue;

class BlockCallback implements FunctionCallback {
    final BlockConfirmListener blockConfirmListener;

    BlockCallback (BlockConfirmListener listener){
        blockConfirmListener = listener;
    }

    @Override
    public void done(Object result, Throwable throwable) {
        // Casts and delegates, so both callback signatures share one path.
        done(result, (ParseException) throwable);
    }

    @Override
    public void done(Object result, ParseException parseException) {
        if (parseException == null) {
            AppUtils.showAlert(blockConfirmListener.profileView, blockConfirmListener.profileView.getString(R.string.OK), -1);
            // The key puts the current user's id first and the blocked profile's id second, the
            // same order BlockStatusCallback uses when it saves a block.
            KeyValue kv = new KeyValue(blockConfirmListener.profileView.user.getObjectId(), blockConfirmListener.profileView.userId);
            // Records the block locally before the optional UI switch, so the store reflects it
            // even when switchButtons is false.
            blockConfirmListener.profileView.chatDatabase.saveBlock(kv);

            if (blockConfirmListener.switchButtons) {
                blockConfirmListener.profileView.showUnblockButton();
            }
        } else {
            AppUtils.handleError(parseException, blockConfirmListener.profileView);
        }

    }
}
