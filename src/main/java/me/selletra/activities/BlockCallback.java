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
        done(result, (ParseException) throwable);
    }

    @Override
    public void done(Object result, ParseException parseException) {
        if (parseException == null) {
            AppUtils.showMessage(blockConfirmListener.profileView, blockConfirmListener.profileView.getString(R.string.OK), -1);
            KeyValue kv = new KeyValue(blockConfirmListener.profileView.currentUser.getObjectId(), blockConfirmListener.profileView.profileId);
            // Records the block locally before the optional UI switch, so the store reflects it
            // even when notifyAfter is false.
            blockConfirmListener.profileView.dataStore.putKeyValue(kv);

            if (blockConfirmListener.notifyAfter) {
                blockConfirmListener.profileView.showBlocked();
            }
        } else {
            // Failure only shows the error. Nothing is stored and the screen state is unchanged.
            AppUtils.showError(parseException, blockConfirmListener.profileView);
        }

    }
}
