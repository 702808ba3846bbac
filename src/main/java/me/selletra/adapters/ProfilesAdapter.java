/*
 * Lists conversation previews, one per Attachment, each showing the sender's avatar and a short
 * single-line excerpt of the message text. Position 0 is always an invite row with an icon instead
 * of an avatar, whatever message sits there. A new row is inflated on every getView call, so no
 * state carries over between rows.
 */
package me.selletra.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseUser;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.List;

import me.selletra.R;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;
import me.selletra.model.Attachment;

public class ProfilesAdapter extends ArrayAdapter {

    protected Context context;
    protected List items;
    private ChatDatabase database;
    private ParseUser currentUser;


    public ProfilesAdapter(Context c, List objects) {
        super(c, R.layout.users_profiles, objects);
        this.context = c;
        this.items = objects;
        this.currentUser=AppUtils.getCurrentUser(context);

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Attachment message = (Attachment) items.get(position);


            final View rowView;
            final ProfileViewHolder profileViewHolder;
            // convertView is never reused, which is why the invite row can hide its avatar without
            // later rows having to show it again.
            rowView = LayoutInflater.from(context).inflate(R.layout.users_profiles, null);
            profileViewHolder = new ProfileViewHolder();
            profileViewHolder.messageText= (TextView) rowView.findViewById(R.id.userMessage);
            profileViewHolder.avatarView = (ImageView) rowView.findViewById(R.id.avatarImageView);
            rowView.setTag(profileViewHolder);


        if(position!=0) {
            String text = message.getText();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float density = dm.density;
            if (text.equals("[photo]")) {
                text = "New Photo";
            }
            String safetxt = text.replace("\n","");
            safetxt = safetxt.replace("\r","");
            // Line breaks are removed first so the preview stays on one line; text longer than 15
            // characters keeps 14 plus "...", so 20 characters become 17.
            if (safetxt.length() > 15) {
                safetxt = safetxt.substring(0, 14) + "...";
            }
            profileViewHolder.messageText.setText(safetxt);


            int avatarIndex = message.getAvatar();
            String senderId = message.getSenderId();
            // Own messages with avatar 0 use the avatar index stored in the user's own profile
            // from ChatDatabase.
            if(senderId.equals(currentUser.getObjectId())&& avatarIndex==0) {
                database = ChatDatabase.getInstance(context);
                avatarIndex=database.getProfile(currentUser.getObjectId(), currentUser.getObjectId()).getAvatar();
            }
            // Any failure while loading or scaling is swallowed, leaving the avatar as the layout
            // defines it.
            try {
                // Avatars are raw resources named "_" plus the index, so index 7 looks up raw
                // resource _7; an unknown name gives id 0, openRawResource then throws, and the
                // catch swallows it.
                int avatarId = context.getResources().getIdentifier("_" + avatarIndex, "raw", context.getPackageName());
                InputStream inputStream = context.getResources().openRawResource(avatarId);
                Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));
                inputStream.close();

                int h = bitmap.getHeight();
                int w = bitmap.getWidth();
                // Scaled by half the display density: a 100 px image stays 100 px at density 2.0
                // and becomes 150 px at 3.0.
                Float nh = h * density*0.5f;
                Float nw = w * density*0.5f;
                Bitmap b_newSize = Bitmap.createScaledBitmap(bitmap, nw.intValue(), nh.intValue(), false);
                profileViewHolder.avatarView.setImageBitmap(b_newSize);
            } catch (Throwable t) {

            }
        } else {
            profileViewHolder.avatarView.setVisibility(View.GONE);
            // The leading spaces pad the text away from the icon set on its left.
            String p = "   "+context.getString(R.string.INVITE_FRIENDS_ALERT).toUpperCase();
            profileViewHolder.messageText.setText(p);
            Drawable inviteIcon = context.getResources().getDrawable(R.drawable.ic_person_add_white_36dp);
            int h = inviteIcon.getIntrinsicHeight();
            int w = inviteIcon.getIntrinsicWidth();
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // intrinsic size first.
            inviteIcon.setBounds( 0, 0, w,h );
            profileViewHolder.messageText.setCompoundDrawables(inviteIcon,null,null,null);
        }

        return rowView;


    }

 }
