/*
 * Receives the result of a media download for MediaView. A byte array goes to showImage and a
 * "fnf" error string marks the media unavailable, while any other result or error is ignored.
 */
package me.selletra.activities;

import me.selletra.callbacks.ResultCallback;

class MediaBytesCallback extends ResultCallback
{
    final MediaView view;

    MediaBytesCallback(MediaView mv)
    {
        view = mv;
    }

    @Override
    public void onSuccess(Object messageObject)
    {
        if (messageObject instanceof byte[])
        {
            byte[] bytes = (byte[])messageObject;
            view.showImage(bytes);
        }
    }

    @Override
    public void onError(Object errorObject)
    {
        if ((errorObject instanceof String) && ((String)errorObject).equals("fnf"))
        {
            view.onMediaUnavailable();
        }
    }
}
