/*
 * Downloads the bytes at a URL on whatever thread runs it and reports them through the listener.
 */
package me.selletra.controller;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;

import me.selletra.callbacks.ResultCallback;

final class ImageDownloadRunnable implements Runnable {

    final String url;
    final ResultCallback listener;

    ImageDownloadRunnable(String url, ResultCallback listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        byte[] file = null;
        // A null url or the value none skips the download, and in that case no callback fires at
        // all.
        if (url != null && !url.equals("none")) {
            try (InputStream is = new URL(url).openStream()) {
                file = IOUtils.toByteArray(is);
            } catch (FileNotFoundException fnf) {
                fnf.printStackTrace();
                listener.onError("fnf");
            } catch (Exception e) {
                e.printStackTrace();
                listener.onError("exc");
            }
        }
        if (file != null) {
            listener.onSuccess(file);
        }
    }
}
