/*
 * Renders a conversation as chat rows, choosing per message between two mirrored view sets: the
 * Own set when the sender is the current user and the other set for everyone else. getView points
 * a group of fields at the chosen set, then fills in text, photo or gift image, bubble colour,
 * avatar and blessing mark. It adds time and delivery status on the last row only. Photos without
 * bytes load on a background thread through PhotoLoadTask, whose runnables later call showPhoto
 * and onPhotoLoaded on the UI thread. Up to three photo ids are tracked, and
 * ConversationActivity.onPhotosLoaded is called whenever every tracked id is in the loaded list.
 */
package me.selletra.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.selletra.R;
import me.selletra.activities.ConversationActivity;
import me.selletra.controller.AppUtils;
import me.selletra.model.Attachment;
import me.selletra.model.NamedToggle;
import me.selletra.model.UserProfile;

public class MessageAdapter extends ArrayAdapter {

    protected Context context;
    protected List messages;
    /**
     * These view fields are reassigned by each getView to the view set of the row being bound, and
     * showPhoto draws into whatever they point at when it runs.
     */
    private RelativeLayout currentPhotoLayout;
    private ProgressBar photoProgressBar;
    private ImageView photoView;
    private TextView messageText;
    private ImageView avatarView;
    private TextView timeText;
    private TextView statusText;
    private ImageView blessingView;
    /**
     * At most three photo ids are collected from bound rows; checkPhotosLoaded waits only for
     * these.
     */
    private List photoIds = new ArrayList();
    /**
     * Ids whose load has finished, either drawn or ended by an error in PhotoFetchCallback.
     */
    private List loadedPhotoIds = new ArrayList();
    /**
     * Ids with a load in flight; this keeps a second thread from starting for the same photo when
     * its row is bound again.
     */
    private List loadingPhotoIds;
    ConversationActivity activity;
    private List colors;
    private boolean readOnly;
    private ParseUser currentUser;
    private LayoutInflater inflater;


    public MessageAdapter(Context context, List objects, ConversationActivity activity, boolean readonly) {
        super(context, R.layout.message_layout, objects);
        this.context = context;
        this.messages = objects;
        this.activity = activity;
        this.currentUser=AppUtils.getCurrentUser(context);
        this.readOnly =readonly;
        // Palette used to turn a message's colour index into a colour.
        colors= AppUtils.loadColors(context);
        loadingPhotoIds=new ArrayList();
        inflater= LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, final View convertView0, ViewGroup parent) {
        // Start time for the timing log written near the end of getView.
        long startTime=(new Date()).getTime();
        final View convertView;
        final MessageViewHolder holder;
        // The messages list is raw; each element is cast to Attachment.
        final Attachment message = (Attachment) messages.get(position);
        String senderId = message.getSenderId();

        if (convertView0 == null) {
            Log.i("messageadapter","inflating view");
            convertView = inflater.inflate(R.layout.message_layout, null);
            holder = new MessageViewHolder();
            holder.photoLayout=(RelativeLayout) convertView.findViewById(R.id.photoLayout);
            holder.photoProgressBar = (ProgressBar) holder.photoLayout.findViewById(R.id.progress);
            holder.photoView = (ImageView) holder.photoLayout.findViewById(R.id.photo);
            holder.messageText= (TextView) convertView.findViewById(R.id.userMessage);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.avatarImageView);
            holder.blessingView = (ImageView) convertView.findViewById(R.id.blessingImage);
            holder.timeText = (TextView) convertView.findViewById(R.id.lastMessageTime);

            holder.photoLayoutOwn=(RelativeLayout) convertView.findViewById(R.id.photoLayoutOWN);
            holder.photoProgressBarOwn = (ProgressBar) holder.photoLayoutOwn.findViewById(R.id.progressOWN);
            holder.photoViewOwn = (ImageView) holder.photoLayoutOwn.findViewById(R.id.photoOWN);
            holder.messageTextOwn= (TextView) convertView.findViewById(R.id.userMessageOWN);
            holder.avatarViewOwn = (ImageView) convertView.findViewById(R.id.avatarImageViewOWN);
            holder.timeTextOwn = (TextView) convertView.findViewById(R.id.lastMessageTimeOWN);
            holder.blessingViewOwn = (ImageView) convertView.findViewById(R.id.blessingImageOwn);
            holder.deliveryStatusView = (TextView) convertView.findViewById(R.id.deliverystatus);
            holder.giftView = (ImageView) convertView.findViewById(R.id.giftImage);


            convertView.setTag(holder);
        } else {
            convertView = convertView0;
            holder = (MessageViewHolder) convertView.getTag();
        }
        // Both blessing marks are cleared first; the chosen one is shown again further down if
        // getBlessed() is 1.
        holder.blessingViewOwn.setVisibility(View.GONE);
        holder.blessingView.setVisibility(View.GONE);
        // A sender id equal to the current user's object id selects the Own view set; getSenderId
        // must not be null here.
        if(senderId.equals(currentUser.getObjectId())) {
            currentPhotoLayout=holder.photoLayoutOwn;
            photoProgressBar =holder.photoProgressBarOwn;
            photoView=holder.photoViewOwn;
            messageText= holder.messageTextOwn;
            avatarView = holder.avatarViewOwn;

            timeText = holder.timeTextOwn;
            statusText = holder.deliveryStatusView;
            blessingView = holder.blessingViewOwn;

            // Hiding the other set matters because a recycled row may last have shown a message
            // from the opposite side.
            holder.photoLayout.setVisibility(View.GONE);
            holder.photoProgressBar.setVisibility(View.GONE);
            holder.photoView.setVisibility(View.GONE);
            holder.messageText.setVisibility(View.GONE);
            holder.avatarView.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
            holder.deliveryStatusView.setVisibility(View.GONE);
            holder.blessingView.setVisibility(View.GONE);
            holder.messageTextOwn.setVisibility(View.VISIBLE);
            holder.avatarViewOwn.setVisibility(View.VISIBLE);
        } else {
            currentPhotoLayout=holder.photoLayout;
            photoProgressBar =holder.photoProgressBar;
            photoView=holder.photoView;
            messageText= holder.messageText;
            avatarView = holder.avatarView;

            timeText = holder.timeText;
            statusText = holder.deliveryStatusView;
            blessingView = holder.blessingView;

            holder.photoLayoutOwn.setVisibility(View.GONE);
            holder.photoProgressBarOwn.setVisibility(View.GONE);
            holder.photoViewOwn.setVisibility(View.GONE);
            holder.messageTextOwn.setVisibility(View.GONE);
            holder.avatarViewOwn.setVisibility(View.GONE);
            holder.timeTextOwn.setVisibility(View.GONE);
            holder.deliveryStatusView.setVisibility(View.GONE);
            holder.blessingViewOwn.setVisibility(View.GONE);
            holder.messageText.setVisibility(View.VISIBLE);
            holder.avatarView.setVisibility(View.VISIBLE);
        }
        // Time, status, progress and gift start hidden; later steps show them only when the
        // message needs them.
        timeText.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        photoProgressBar.setVisibility(View.GONE);
        holder.giftView.setVisibility(View.GONE);
        convertView.setTag(holder);


        String text = message.getText();
        // Text goes through AppUtils.toSpannable before display; photo messages still set it and
        // then hide the text view below.
        SpannableString stext = AppUtils.toSpannable(text, context);

        messageText.setText(stext);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // densityDpi is reused as the pixel limit for photos and as the target density for gift
        // images.
        int scalePixels = dm.densityDpi;
        boolean isSpecialSender = senderId.equals("sDQnEsu6TC");

            final String photoId =message.getMessageId();
            // The status string doubles as the photo's lookup URL for PhotoLoadTask.
            final String url=message.getStatus();
            if (text.equals ("[photo]")) {
                // Only the first three distinct photo ids seen are tracked; a fourth photo still
                // loads but is not waited for.
                if(photoIds.size()<3 && !photoIds.contains(photoId)) {
                    photoIds.add(photoId);
                }
                byte[] photoBytes=message.getData();
                    currentPhotoLayout.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.GONE);

                    // Bytes already on the message, from an earlier load or the database, are
                    // drawn at once; otherwise the spinner shows until a load completes.
                    if (photoBytes!=null ) {
                        showPhoto(message, scalePixels, photoBytes);
                    } else {

                            photoProgressBar.setVisibility(View.VISIBLE);
                            photoView.setVisibility(View.GONE);
                            // PhotoLoadTask calls setData on this same message, so the redraw
                            // after loading takes the drawing path above.
                            if(!loadingPhotoIds.contains(photoId)) {
                                loadingPhotoIds.add(photoId);
                                new Thread(new PhotoLoadTask(this, url, photoId, message, scalePixels)).start();
                            }

                    }
            } else {
                // Encrypted non-photo messages whose data is set get that data decoded as an image
                // and shown in giftView next to the text.
                if(message.isEncrypted()) {
                    byte[] bsticker = message.getData();
                    if (bsticker != null) {
                        BitmapFactory.Options options=new BitmapFactory.Options();
                        // Decoding from the default density to the screen's densityDpi scales the
                        // image; 100 px at 160 dpi becomes 300 px at 480 dpi.
                        options.inDensity=DisplayMetrics.DENSITY_DEFAULT;
                        options.inTargetDensity=scalePixels;
                        options.inScaled = true;
                        Bitmap gift=BitmapFactory.decodeByteArray(bsticker,0,bsticker.length,options);
                        int h=gift.getHeight();
                        int w=gift.getWidth();
                        holder.giftView.setVisibility(View.VISIBLE);
                        holder.giftView.setImageBitmap(gift);
                        // Integer division comes first: a height of 250 gives 250/5*3 = 150, and
                        // 252 gives 150 too.
                        holder.giftView.getLayoutParams().height = h / 5 * 3;
                        holder.giftView.getLayoutParams().width = w / 5 * 3;
                    }
                }
                messageText.setVisibility(View.VISIBLE);
                currentPhotoLayout.setVisibility(View.GONE);
                photoProgressBar.setVisibility(View.GONE);
                photoView.setVisibility(View.GONE);
            }

        int avatarIndex=message.getAvatar();
        try {
            // A failed avatar lookup is logged, and the row keeps whatever bitmap the recycled
            // view had.
            Bitmap b=AppUtils.getAvatarBitmap(avatarIndex,context,0.3f);
            avatarView.setImageBitmap(b);
        }catch(Throwable t){
            AppUtils.logError(t.getMessage(),activity);
        }

        // 0 means no personal colour; for the user's own messages it falls back to the current
        // user's "color" field.
        int persColor= message.getColor();
        if(persColor==0 && senderId.equals(currentUser.getObjectId())){
            persColor = currentUser.getInt("color");
        }
        int defColor = AppUtils.getMessageColor(context,message,currentUser.getObjectId());

        // An index is used only if it is nonzero and inside the palette: 3 with ten colours picks
        // colors.get(3), while 0 or 12 falls back to defColor.
        int color=persColor!=0 && persColor<colors.size() ? Color.parseColor(((NamedToggle)colors.get(persColor)).getName()) : defColor;
        // The bubble background must be a GradientDrawable for this cast.
        GradientDrawable mdrawable = (GradientDrawable) messageText.getBackground();
        mdrawable.setColor(color);
        // messages without an id are not stored yet and are shown greyed out
        if(message.getMessageId()==null){
            mdrawable.setColorFilter(Color.rgb(123,123,123), PorterDuff.Mode.MULTIPLY);
        } else {
            // Clearing the filter is needed because a recycled row may still carry the grey
            // multiply from an unsaved message.
            mdrawable.setColorFilter(null);
        }

        // A new listener is set on every bind; it may be removed again near the end for rows whose
        // avatar must not react.
        avatarView.setOnClickListener(new MessageAvatarClickListener(this,message));

        // Any value other than 1 leaves the mark hidden.
        if(message.getBlessed()==1){
            blessingView.setVisibility(View.VISIBLE);

        } else{
            blessingView.setVisibility(View.GONE);
        }
        // Keeps the avatar drawn above the views that overlap it in the row.
        avatarView.bringToFront();

        timeText.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);

        // Only the final message shows its time, and only the user's own final message shows a
        // delivery status.
        if(position==messages.size()-1) {
            timeText.setVisibility(View.VISIBLE);
            Date date=message.getCreatedAt();
            if(senderId.equals(currentUser.getObjectId())) {
                String msg = context.getString(R.string.MESSAGE_SENT);
                // a recycled row may still hold the red of an unsent message
                statusText.setTextColor(context.getResources().getColor(R.color.dark_gray));
                if(message.getMessageId()==null){
                    // An unsaved message whose status begins with "flood" is reported as not sent,
                    // in red; any other unsaved status reads as still sending.
                    if(message.getStatus().startsWith("flood")){
                        msg=context.getString(R.string.MESSAGE_NOT_SENT);
                        statusText.setTextColor(context.getResources().getColor(R.color.red));
                    } else {
                        msg=context.getString(R.string.SENDING_MESSAGE);
                        statusText.setTextColor(context.getResources().getColor(R.color.dark_gray));
                    }
                }
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(msg);
            }
            int dayDifference = AppUtils.dayDifference(date, context);
            // The time comes back as a UserProfile. Hours and minutes form the "x:y" part, and
            // day and month go before it, separated by spaces, unless the day difference is 0.
            UserProfile time = AppUtils.formatDate(date, context);
            String hours=time.getHours();
            String minutes=time.getMinutes();
            String day=time.getDay();
            String month=time.getMonth();
            String clockTime=hours+":"+minutes;
            // Hours "9" and minutes "05" give "9:05", shown alone for a day difference of 0;
            // otherwise day D and month M make it "D M 9:05".
            String dateAndTime=day+" "+month+" "+clockTime;

            String displayTime;
            if(dayDifference==0){
                displayTime=clockTime;
            } else {
                displayTime=dateAndTime;
            }
            timeText.setText(displayTime);
        } else {
            timeText.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        }

        // The logged duration leaves out the avatar override and click handling below.
        long endTime=(new Date()).getTime();
        Log.i("messageadapter","getView done in "+ (endTime-startTime));
        // The fixed sender id always gets the app's own character avatar, overriding the one set
        // above.
        if(isSpecialSender){
            Bitmap b=AppUtils.getAvatarBitmap(AppUtils.getCustomCharacter(),context,0.3f);
            avatarView.setImageBitmap(b);
        }
        // Avatar taps are disabled for the fixed sender, and in read-only mode for every message
        // not sent by the current user.
        if(isSpecialSender || (readOnly && !senderId.equals(currentUser.getObjectId()))) {
            avatarView.setOnClickListener(null);
            avatarView.setClickable(false);
        }
        // This also runs when no photo is tracked; containsAll of an empty list is true, so the
        // activity is notified then as well.
        checkPhotosLoaded();


        return convertView;
    }

    /**
     * Called by the load runnables after drawing and by PhotoFetchCallback on error. After an
     * error the message still has no bytes, so removing the id here lets the next bind of that row
     * start another load.
     */
    final void onPhotoLoaded(String photoId) {
        loadingPhotoIds.remove(photoId);
        // Each id is kept once, however many times its load finishes.
        if (!loadedPhotoIds.contains(photoId)) {
            loadedPhotoIds.add(photoId);
        }
        checkPhotosLoaded();
    }

    private void checkPhotosLoaded() {
        if(loadedPhotoIds.containsAll(photoIds)){
            activity.onPhotosLoaded();
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    /**
     * Draws photo bytes into the photoView and photoProgressBar fields and sizes the view so its
     * longer side is scalePixels.
     */
    final void showPhoto(Attachment attachment, int scalePixels, byte[] photoBytes){

        photoView.setVisibility(View.VISIBLE);
        if (photoProgressBar != null) {
            photoProgressBar.setVisibility(View.GONE);
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 decodes at half width and half height, a quarter of the pixels.
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length, options);
            if (bitmap != null) {
                // Photos of messages without an id get a colour filter from AppUtils before
                // display.
                if(attachment.getMessageId()==null){
                    bitmap=AppUtils.applyColorFilter(bitmap,1.0f,-100.0f);
                }
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                Bitmap bitmapSmall = AppUtils.scaleBitmap(bitmap, w/10);
                photoView.setImageBitmap(bitmapSmall);

                // Height is set to scalePixels and width follows the aspect ratio, clamped if
                // wider. With scalePixels 480, an 800x600 bitmap gives 640, so it is clamped to
                // 480 wide and 480*600/800 = 360 high; a 300x600 bitmap is 240 wide and 480 high.
                int scaledWidth = scalePixels * w / h;
                if (scaledWidth > scalePixels) {
                    scaledWidth = scalePixels;
                    scalePixels = scalePixels * h / w;
                }
                photoView.getLayoutParams().width = scaledWidth;
                photoView.getLayoutParams().height = scalePixels;


            }
        } catch (Throwable t) {
            // Decode or layout failures are logged, and the view keeps its earlier image.
            AppUtils.logError(t.getMessage(), activity);
        }
    }
}
