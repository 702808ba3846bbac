/*
 * Renders a conversation list with one row per Dialogue, showing a shortened preview, the last
 * update time, a chat label and an unread icon. Rows come from a ConversationFilter: getCount,
 * getItems and getView all read the filter's current list, so a search changes what is drawn
 * without touching the list passed in. Each row caches its views in a ConversationViewHolder kept
 * in the view's tag, and a recycled row keeps any look this method does not set again. Colours
 * depend on the layout mode, the theme stored in preferences and the dialogue's sp flags.
 */
package me.selletra.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.parse.ParseUser;

import java.util.Date;
import java.util.List;

import me.selletra.R;
import me.selletra.model.Dialogue;
import me.selletra.controller.AppUtils;

public class ConversationAdapter extends ArrayAdapter {

    protected Context context;
    protected List items;
    private int layoutMode;
    private List originalItems;
    private ConversationFilter filter;
    private ParseUser currentUser;
    /**
     * The theme is read once in the constructor, so a theme change applies only to adapters
     * created afterwards.
     */
    private String themeMode;
    private LayoutInflater inflater;
    private int textColor;

    public ConversationAdapter(Context context, List items, int layoutMode) {

        super(context, R.layout.conversation_view, items);
        this.context = context;
        this.items = items;
        this.layoutMode = layoutMode;
        this.currentUser = AppUtils.getCurrentUser(context);
        this.inflater = LayoutInflater.from(context);


        themeMode = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("theme_toggle", context.getString(R.string.theme_toggle_dark));

        // The filter gets the same list as both its full list and its first result, so until a
        // search runs, the rows are the items passed in.
        originalItems = items;

        filter = new ConversationFilter(items, originalItems, this, context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        long startTime = (new Date()).getTime();

        ConversationViewHolder holder;

        // Only 346 and 345 pick a layout. Any other mode leaves the id at 0, which is not a layout
        // id, so inflating would throw.
        int layoutId = 0;
        if (layoutMode == 346) layoutId = R.layout.conversation_view;
        if (layoutMode == 345) layoutId = R.layout.top_chat_view;

        if (convertView == null) {

            Log.i("conversationadapter", "*****************inflating view");

            convertView = inflater.inflate(layoutId, null);
            holder = new ConversationViewHolder();
            holder.previewView = (TextView) convertView.findViewById(R.id.lastMessagePreview);
            holder.timeView = (TextView) convertView.findViewById(R.id.lastMessageTime);
            holder.userNameView = (TextView) convertView.findViewById(R.id.conversationUser);
            holder.unreadIconView = (TextView) convertView.findViewById(R.id.unreadMessagesIcon);
            holder.rootView = (RelativeLayout) convertView.findViewById(R.id.conv_view_root);

            convertView.setTag(holder);
        } else {
            holder = (ConversationViewHolder) convertView.getTag();
        }


        // Position is read against the filtered list, so it refers to the current search result.
        Dialogue item = (Dialogue) getItems().get(position);
        // Runs of tabs and line breaks become one space so the preview fits on one line;
        // "hi\n\nthere" becomes "hi there".
        String preview = item.getLastMessage().replaceAll("[\\t\\n\\r]+", " ");
        String dialogueId = item.getDialogueId();

        boolean isLabel = false;
        // Rows whose dialogue id is one of these two strings are labels: longer preview, hidden
        // time, and the unread icon is never turned on.
        if (dialogueId.equals(context.getString(R.string.FIND_MORE_CHATS)) || dialogueId.equals(context.getString(R.string.START_A_CHAT)))
            isLabel = true;

        int maxLength = isLabel ? 50 : 25;
        // The preview is cut only when longer than maxLength + 1. For a normal row, a 26-character
        // preview stays whole, while a 27-character one becomes its first 25 characters plus
        // "...", 28 characters in all.
        if (preview.length() > maxLength + 1) {
            preview = preview.substring(0, maxLength) + "...";
        }

        SpannableString spannedPreview = AppUtils.toSpannable(preview, context);
        holder.previewView.setText(spannedPreview);

        int hour = item.getUpdatedAtByClient().getHours();
        int minute = item.getUpdatedAtByClient().getMinutes();
        // Hours and minutes come from the deprecated Date getters in the device's time zone and
        // are zero-padded, so 9:05 shows as 09:05.
        String hourStr = hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour);
        String minuteStr = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);

        String date = "";
        // For a row updated on the same day, the date part stays empty and the text reads " 14:30"
        // with a leading space. Other days show the day of month and month name first; getMonth
        // counts from 0, hence the + 1.
        if (AppUtils.dayDifference(item.getUpdatedAtByClient(), context) != 0) {
            int month = item.getUpdatedAtByClient().getMonth() + 1;
            date = item.getUpdatedAtByClient().getDate() + " " + AppUtils.monthName(month);
        }

        String displayTime = date + " " + hourStr + ":" + minuteStr;
        holder.timeView.setText(displayTime);

        String founderId = item.getFounderId();
        String guestId = item.getGuestId();

        String founderName = item.getCreatedBy();
        String topic = item.getDisplayName();
        int privateFlag = item.getPrivateFlag();
        int publicFlag = item.getPublicFlag();

        // The icon is shown for an unread row (read flag 0). For an unread label, visibility stays
        // as the recycled view had it.
        boolean unread = item.getReadFlag() == 0;
        if (unread) {
            if (!isLabel) {
                holder.unreadIconView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.unreadIconView.setVisibility(View.INVISIBLE);
        }

        String chatLabel = AppUtils.buildChatLabel(founderId, guestId, founderName, privateFlag, publicFlag, topic, currentUser.getObjectId(), context);
        holder.userNameView.setText(AppUtils.toSpannable(chatLabel, context));


        textColor = context.getResources().getColor(R.color.white);
        int spFounder = item.getSpFounder();
        int spGuest = item.getSpGuest();

        // flash becomes true when the other side's sp flag is 1, or when both flags are 1.
        // Example: a current user who is the guest, with spFounder 1 and spGuest 0, gets true. A
        // user who is neither founder nor guest needs both flags at 1.
        boolean flash = false;

        if (guestId.equals(currentUser.getObjectId()) && spFounder == 1)
            flash = true;
        if (founderId.equals(currentUser.getObjectId()) && spGuest == 1)
            flash = true;
        if (spFounder == 1 && spGuest == 1)
            flash = true;


        // Mode 345 skips all colour, typeface and background changes, so those rows keep the
        // layout's own styling.
        if (layoutMode != 345) {
            if (flash) {
                holder.userNameView.setTextColor(context.getResources().getColor(R.color.orange));
                holder.userNameView.setTypeface(null, Typeface.BOLD);
                holder.previewView.setTextColor(context.getResources().getColor(R.color.yellow));
                holder.unreadIconView.setBackgroundResource(R.drawable.unread_message_icon_red);

                // In the light theme, a flashing row keeps its orange and yellow text but loses
                // the bold face and gets a white background.
                if (themeMode.equals(context.getString(R.string.theme_toggle_light))) {
                    holder.userNameView.setTypeface(null, Typeface.NORMAL);
                    holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
            } else {
                holder.userNameView.setTextColor(context.getResources().getColor(R.color.white));
                holder.userNameView.setTypeface(null, Typeface.NORMAL);
                holder.previewView.setTextColor(context.getResources().getColor(R.color.gray));
                holder.unreadIconView.setBackgroundResource(R.drawable.unread_message_icon);
                if (themeMode.equals(context.getString(R.string.theme_toggle_light))) {
                    holder.userNameView.setTextColor(context.getResources().getColor(R.color.black));
                    holder.userNameView.setTypeface(null, Typeface.NORMAL);
                    holder.previewView.setTextColor(context.getResources().getColor(R.color.dark_gray));
                    holder.unreadIconView.setBackgroundResource(R.drawable.unread_message_icon);
                    holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
            }
        }


        // Visibility is set on both branches; otherwise a recycled label row would leave the time
        // hidden on a normal row.
        if (isLabel) {

            holder.timeView.setVisibility(View.INVISIBLE);
        } else {

            holder.timeView.setVisibility(View.VISIBLE);
        }

        long elapsed = new Date().getTime() - startTime;
        Log.i("conversationadapter", "conversation getView done in: " + elapsed);

        return convertView;

    }

    @Override
    public int getCount() {

        // This counts the filter's current list, so a search shrinks the row count; a null list
        // counts as zero rows instead of failing.
        int count = 0;
        if (filter != null) {
            List filteredItems = filter.getItems();
            if (filteredItems != null)
                count = filteredItems.size();
        }
        return count;
    }

    public List getItems() {


        return filter.getItems();
    }


    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new ConversationFilter(items, originalItems, this, context);
        return filter;
    }


}
