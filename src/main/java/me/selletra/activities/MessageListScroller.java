/*
 * Applies a batch of loaded messages, held by the UiDispatchRunnable, to the conversation's list
 * view. When the list shows its last row, it installs a fresh adapter with just the new items and
 * jumps to the end. Otherwise it merges the new items into the current adapter, sorts them, and
 * scrolls down only if AppUtils.shouldScrollToBottom agrees. A pending refresh request runs
 * afterwards.
 */
package me.selletra.activities;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import me.selletra.adapters.MessageAdapter;
import me.selletra.model.Attachment;
import me.selletra.controller.AppUtils;

/**
 * Updates the message list with the loaded messages and scrolls it to the
 * bottom when needed.
 */

class MessageListScroller implements Runnable {
    final UiDispatchRunnable holder;

    MessageListScroller(UiDispatchRunnable uiDispatchRunnable) {
        holder = uiDispatchRunnable;
    }

    @Override
    public void run() {
        boolean scrollToBottom = false;
        boolean loaded = holder.activity.messagesLoaded;
        // Nothing happens until the activity has loaded its messages, unless this batch is an
        // append.
        if (loaded || holder.append) {
            int lastVisiblePosition = holder.activity.messageList.getLastVisiblePosition();
            int count = holder.activity.messageList.getCount();
            MessageAdapter adapter = (MessageAdapter) holder.activity.messageList.getAdapter();

            // With 20 rows and the last visible at 19, the user is at the bottom, so the rows are
            // replaced rather than merged; an empty list reports -1 and a count of 0, so it also
            // takes this branch.
            if (lastVisiblePosition == count-1) {
                adapter = new MessageAdapter(
                        holder.activity.messageList.getContext(), holder.items, holder.activity, holder.activity.groupMode);
                // Selecting count + 1, a position past the end, lands the list on its last row.
                holder.activity.messageList.setAdapter(adapter);
                //scroll to the bottom of the list
                holder.activity.messageList.setSelection(holder.activity.messageList.getCount() + 1);
            } else {
                if (adapter == null) {
                    adapter = new MessageAdapter(holder.activity.messageList.getContext(),
                            holder.items, holder.activity, holder.activity.groupMode);
                    holder.activity.messageList.setAdapter(adapter);
                } else {
                    //merge the new messages into the current list
                    List<Attachment> existingItems = new ArrayList<Attachment>();
                    // Existing rows are copied out first, because clear() then empties the adapter
                    // this loop reads from.
                    for (int i=0; i<adapter.getCount(); i++) {
                        existingItems.add((Attachment)adapter.getItem(i));
                    }
                    adapter.clear();
                    // Old and new rows are combined by mergeMessages and ordered by sortMessages
                    // before being added back one by one.
                    List<Attachment> newItemList = AppUtils.sortMessages(AppUtils.mergeMessages(
                        existingItems,
                        holder.items,
                        holder.activity.getApplicationContext(),
                        holder.activity
                    ).getItems());
                    for (Attachment item : newItemList) {
                        adapter.add(item);
                    }
                    adapter.notifyDataSetChanged();
                }

                scrollToBottom = AppUtils.shouldScrollToBottom(holder.items);
                Log.i("messagelist", "scroll to bottom: "+scrollToBottom);
                if (scrollToBottom) {
                    holder.activity.messageList.setSelection(holder.activity.messageList.getCount() + 1);
                }
            }

            // A refresh requested while messages were loading runs now, but only if the activity
            // currently allows refreshing.
            if (holder.activity.refreshRequested && holder.activity.canRefresh) {
                holder.activity.refreshMessages();
            }
        }
    }
}
