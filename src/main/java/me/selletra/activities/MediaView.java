/*
 * Shows one photo attachment full screen, with a custom action bar that holds only a back button,
 * and immersive system-bar flags. onCreate records a screen view, reads the messageId and
 * dialogueId extras, shows the progress bar and attaches a global-layout listener to the root
 * layout; if that layout is missing, it finishes at once. loadMedia gets an attachment's bytes,
 * either ones it already holds or through an asynchronous download, and showImage hands decoding
 * to the UI thread. hideSystemUi and showSystemUi switch the system bars and keep chromeVisible
 * matching them.
 */
package me.selletra.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Date;

import uk.co.senab.photoview.PhotoViewAttacher;

import me.selletra.MainApplication;
import me.selletra.R;
import me.selletra.controller.AppUtils;
import me.selletra.model.Attachment;

public class MediaView extends ActionBarActivity {
    RelativeLayout rootLayout;
    PhotoViewAttacher photoAttacher;
    protected ImageView photoView;
    protected ImageView backButton;
    private ActionBar actionBar;
    protected ProgressBar progressBar;
    String messageId;
    String dialogueId;
    private View decorView;
    private Tracker tracker;
    boolean chromeVisible = true;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The start time is kept only to log how long onCreate takes.
        long start = new Date().getTime();
        setContentView(R.layout.activity_media_view);
        this.pager = (ViewPager) this.findViewById(R.id.pager);
        this.progressBar = (ProgressBar) findViewById(R.id.mv_progress);
        this.rootLayout = (RelativeLayout) findViewById(R.id.rootlayout);
        this.photoView = (ImageView) this.findViewById(R.id.photo);
        // Obtain the shared Tracker instance.
        MainApplication application = (MainApplication) getApplication();
        tracker = application.getTracker();
        tracker.setScreenName("photo"); //NON-NLS
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, because the view is installed as the action bar's custom
        // view.
        View customActionBarView = inflater.inflate(R.layout.mediaview_actionbar, null);
        actionBar = this.getSupportActionBar();
        this.actionBar.setDisplayHomeAsUpEnabled(false);
        this.actionBar.setDisplayShowHomeEnabled(false);
        this.actionBar.setDisplayShowCustomEnabled(true);
        this.actionBar.setDisplayShowTitleEnabled(false);
        this.actionBar.setCustomView(customActionBarView);
        this.decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) { //SYSTEM_UI_FLAG_* for versions above 10
            // The first flags keep the layout stable and immersive-sticky while the action bar
            // shows; the bars are hidden only once hideSystemUi runs.
            this.decorView.
                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            this.actionBar.show();
        }
        this.backButton = (ImageView) customActionBarView.findViewById(R.id.back);
        this.backButton.setOnClickListener(new MediaViewCloseListener(this));
        // Either extra may be null; nothing in this method checks them.
        this.messageId = this.getIntent().getStringExtra("messageId");
        this.dialogueId = this.getIntent().getStringExtra("dialogueId");
        this.progressBar.setVisibility(View.VISIBLE);
        // Without the root layout there is nowhere to attach the layout listener, so an error
        // alert is shown and the activity finishes.
        if (this.rootLayout == null) {
            AppUtils.showAlert(this, this.getString(R.string.ERROR_TRY_LATER), -1);
            this.finish();
        } else {
            ViewTreeObserver observer = this.rootLayout.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new MediaLayoutListener(this));
            long timespent = (new Date().getTime() - start);
            Log.i("MediaView", "onCreate done in: " + timespent); //NON-NLS
        }
    }

    void loadMedia(Object object) {
        // The argument must be an Attachment, or the cast throws ClassCastException. Example:
        // bytes that are present go straight to showImage; no bytes with status null or "none"
        // give an error alert; any other status starts AppUtils.loadAttachment with
        // MediaBytesCallback.
        Attachment image = (Attachment) object;
        byte[] imageData = image.getData();
        if (imageData != null) {//attachment data already exists
            this.showImage(imageData);
        } else {//download data (asynch)
            String status = image.getStatus();
            if ((status == null) || (status.equals("none"))) {
                AppUtils.showAlert(this, this.getString(R.string.ERROR_TRY_LATER), 2);
            } else {
                AppUtils.loadAttachment(image, this, new MediaBytesCallback(this));
            }
        }

    }

    void showImage(byte[] imageData) {
        // runOnUiThread runs the task at once when called on the UI thread and queues it when
        // called from a background callback.
        this.runOnUiThread(new DecodeBitmapTask(this, imageData));
    }


    final void hideSystemUi() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {//SYSTEM_UI_FLAG_* for versions above 10
            // Adds HIDE_NAVIGATION and FULLSCREEN to the layout flags, so both bars disappear
            // while LAYOUT_STABLE keeps the content from being laid out again.
            this.decorView.
                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // chromeVisible changes even on versions where no flags are set.
        this.chromeVisible = false;
    }

    final void showSystemUi() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {//SYSTEM_UI_FLAG_* for versions above 10
            // Uses the same layout flags without HIDE_NAVIGATION and FULLSCREEN, so the bars
            // return over the unchanged layout.
            this.decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        this.chromeVisible = true;
    }

    /**
     * The photo is no longer to be had: the user is told so and the view closes. Any thread.
     */
    final void onMediaUnavailable() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showNoMessagesDialog();
            }
        });
    }

    final void showNoMessagesDialog() {
        // Back and touches outside the dialog cannot cancel it, so the OK button with
        // DialogExitListener is the only way out.
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setMessage(getString(R.string.NO_MESSAGES));
        alert.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.OK),
                new DialogExitListener(this, alert));
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        alert.setIcon(R.mipmap.logo);
        // A failed show is printed rather than allowed to crash the activity.
        try {
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
