/*
 * Handles the attachment lookup for a media layout. A found Attachment is loaded into the
 * MediaView and a null or other result marks the media unavailable, while an error shows a "try
 * later" alert.
 */
package me.selletra.activities;

import me.selletra.R;
import me.selletra.callbacks.ResultCallback;
import me.selletra.controller.AppUtils;
import me.selletra.model.Attachment;

class MediaFetchCallback extends ResultCallback
{
    final MediaLayoutListener owner;

    MediaFetchCallback(MediaLayoutListener listener)
    {
        owner = listener;
    }

    @Override
    public void onSuccess(Object result)
    {
        // The base class handling runs first, before the result is dispatched.
        super.onSuccess(result);

        if ((result != null) && (result instanceof Attachment))
        {
            owner.mediaView.loadMedia(result);
        } else
        {
            owner.mediaView.onMediaUnavailable();
        }
    }

    @Override
    public void onError(Object result)
    {
        AppUtils.showAlert(owner.mediaView, owner.mediaView.getString(R.string.ERROR_TRY_LATER), 2);
    }
}
