/*
 * Shows a scrolling chat for an engagement and sends what the user types. Incoming items pass
 * through addChatItem, which drops any ordinal already accepted and any item that isValidChatItem
 * rejects, then appends the item to the list shared with ChatAdapter and refreshes the view. The
 * send button trims the text and adds an AddChatItemResponderFragment carrying the host's
 * EngagementInfo and chat ordinal, so the hosting activity must implement ChatHost. ChatAdapter
 * draws each item as a bubble aligned to the start or end of the row, or as an info line for admin
 * messages.
 */
package com.taldavo.android.member.activity.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.taldavo.android.member.R;
import com.taldavo.android.member.activity.TrackingFragment;
import com.taldavo.android.member.entities.user.UserType;
import com.taldavo.android.member.entities.vidyoEngagement.EngagementInfo;
import com.taldavo.android.member.fragment.AddChatItemResponderFragment;
import com.taldavo.android.member.util.AccessibilityHelper;
import com.taldavo.android.member.util.LogUtil;
import com.taldavo.sdk.entity.visit.ChatItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fragment responsible for accepting input from the user and displaying messages from the other party(s).
 */

public class ChatFragment extends TrackingFragment {
    private static final String LOG_TAG = ChatFragment.class.getName();

    private static final String CHAT_ITEMS = "chatItems";
    private static final String ADD_CHAT_ITEM_RESPONDER_TAG = "AddChatItemResponderTag";
    /**
     * Message type that is displayed only the first time it arrives; the match is case-sensitive.
     */
    private static final String ASSISTANT_PREPARATION_MSSG = "AssistantEnter";
    //message types that are not displayed
    private static final String[] MESSAGE_TYPES_TO_REJECT = { "provideronly" };
    /**
     * Checked against the lower-cased message type, so entries here must be lower case.
     */
    private static final Set<String> chatItemMessageTypesToReject = new HashSet<>(Arrays.asList(MESSAGE_TYPES_TO_REJECT));

    private ListView chatItemsView;
    /**
     * The same list object is handed to ChatAdapter in onCreate, and the adapter reads it
     * directly; notifyDataSetChanged after each add is what brings new items onto the screen.
     */
    private ArrayList<ChatItem> chatItems = new ArrayList<ChatItem>();
    /**
     * Ordinals of accepted items only; a rejected item's ordinal is not recorded, so that item is
     * judged again each time it arrives.
     */
    private Set<Long> ordinals = new HashSet<Long>();
    private ChatAdapter chatAdapter;
    /**
     * Set by the first accepted AssistantEnter item and never reset, so every later one is
     * rejected.
     */
    private boolean hasShownAssistantEnterMsg = false;

    /**
     * Implemented by the embedding activity to provide chat data.
     */
    public interface ChatHost {

        /**
         * @return the current chat ordinal
         */
        public Long getChatOrdinal();

        /**
         * @return the {@link EngagementInfo} pertaining to the active engagement associated with this chat
         */
        public EngagementInfo getEngagementInfo();
    }

    private ChatHost getChatHost() {
        // Casts the hosting activity; an activity that does not implement ChatHost fails here with
        // ClassCastException.
        return (ChatHost) getActivity();
    }

    /**
     * @return a new instance of this fragment
     */
    public static ChatFragment newInstance() {
        return new ChatFragment();
    }

    private void sendAddChatItem(final String message) {
        LogUtil.d(LOG_TAG, "Engagement was canceled before provider connected.");

        // Adds a fragment with no container that carries out the send, adding another under the
        // same tag on each send; a plain commit() throws if the activity has already saved its
        // state.
        FragmentTransaction trx = getActivity().getSupportFragmentManager().beginTransaction();
        trx.add(AddChatItemResponderFragment.newInstance(getChatHost().getEngagementInfo(), message, getChatHost().getChatOrdinal()), ADD_CHAT_ITEM_RESPONDER_TAG);
        trx.commit();
    }

    /**
     * Null or empty types are always valid. Accepting the first AssistantEnter flips
     * hasShownAssistantEnterMsg as a side effect, so the order of calls decides which copy is
     * shown. For example, type "ProviderOnly" lower-cases to "provideronly" and is rejected.
     */
    private boolean isValidChatItem(ChatItem chatItem) {
        String msgType = chatItem.getMessageType();
        boolean isValid = true;

        if (!TextUtils.isEmpty(msgType)) {
            if (msgType.equals(ASSISTANT_PREPARATION_MSSG)) {
                if (hasShownAssistantEnterMsg) {
                    isValid = false;
                } else {
                    hasShownAssistantEnterMsg = true;
                }
            }

            if (chatItemMessageTypesToReject.contains(msgType.toLowerCase())) { isValid = false; }
        }

        return isValid;
    }

    /**
     * Adds a new chat item to the list and updates the view.
     *
     * @param chatItem the new chat item to add
     */
    public void addChatItem(ChatItem chatItem) {
        LogUtil.d(LOG_TAG, "addChatItem");
        // skip anything that we already have an ordinal for
        if (!ordinals.contains(chatItem.getOrdinal()) && isValidChatItem(chatItem)) {
            ordinals.add(chatItem.getOrdinal());
            chatItems.add(chatItem);
            // If the adapter does not exist yet, the item still lands in chatItems, and the
            // adapter created in onCreate wraps that same list.
            if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
                // Child indexes count from the first visible row, so the last visible position
                // minus the first gives the last on-screen child; with rows 10 to 14 visible, that
                // is child 4. The view can be null, hence the check, and the focus event announces
                // that row to accessibility services.
                View lastItemView = chatItemsView.getChildAt(chatItemsView.getLastVisiblePosition() - chatItemsView.getFirstVisiblePosition());
                if (lastItemView != null) {
                    lastItemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                }
            }
        }
    }

    /**
     * Adds a set of new chat items to the list and updates the view.
     *
     * @param chatItems the list of new chat items to add
     */
    public void addChatItems(List<ChatItem> chatItems) {
        LogUtil.d(LOG_TAG, "addChatItems");
        // A null list is ignored; each item goes through the same duplicate and type filtering as
        // a single add.
        if (chatItems != null) {
            for (ChatItem chatItem : chatItems) {
                this.addChatItem(chatItem);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The adapter is built in onCreate rather than onCreateView, so it and its list outlive a
        // recreated view and are simply reattached.
        chatAdapter = new ChatAdapter(getActivity(), chatItems);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initialize and attach the view
        View view = inflater.inflate(R.layout.chat_fragment, container, false);

        // the list of chat items
        chatItemsView = (ListView) view.findViewById(R.id.chatItems);
        chatItemsView.setAdapter(chatAdapter);

        // our display elements
        final EditText chatItemEdit = (EditText) view.findViewById(R.id.chatItemEdit);
        Button chatSendButton = (Button) view.findViewById(R.id.chatSendButton);
        AccessibilityHelper.applyButtonBackground(getContext(), chatSendButton, R.drawable.btn_green_hi_contrast);

        chatSendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Emptiness is tested after trimming, so whitespace-only input is not sent.
                String message = chatItemEdit.getText().toString().trim();
                // Emptiness is tested after trimming, so the field is cleared only once a send has
                // been queued.
                if (!TextUtils.isEmpty(message)) {
                    sendAddChatItem(message);
                    chatItemEdit.getText().clear();
                }
            }
        });

        LogUtil.d(LOG_TAG, "onCreateView completed");

        return view;
    }

    /**
     * Adapter that returns an element to display each chat item with formatting. Checks the view
     * tag to determine if this is a new view or a recycled view.
     */
    public class ChatAdapter extends ArrayAdapter<ChatItem> {

        public ChatAdapter(Context context, List<ChatItem> chatItems) {
            // Resource id 0 because getView inflates its own row layout instead of relying on the
            // base class.
            super(context, 0, chatItems);
        }

        /**
         * Applies one side's styling: bubble background and gravity, then rule1 removed from the
         * row (addRule with 0 clears it) and rule2 added, then gravity for the message and info
         * text. Clearing the opposite rule matters because recycled rows keep the params they had
         * before.
         */
        private void align(ViewHolder viewHolder, int drawableRes, int gravity, int rule1, int rule2) {
            viewHolder.chatBubble.setBackgroundResource(drawableRes);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.chatBubble.getLayoutParams();
            params.gravity = gravity;
            viewHolder.chatBubble.setLayoutParams(params);
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) viewHolder.chatItem.getLayoutParams();
            relativeParams.addRule(rule1, 0);
            relativeParams.addRule(rule2);
            viewHolder.chatItem.setLayoutParams(relativeParams);
            params = (LinearLayout.LayoutParams) viewHolder.messageView.getLayoutParams();
            params.gravity = gravity;
            viewHolder.messageView.setLayoutParams(params);
            params = (LinearLayout.LayoutParams) viewHolder.infoView.getLayoutParams();
            params.gravity = gravity;
            viewHolder.infoView.setLayoutParams(params);
        }

        /**
         * Alignment comes from isSelf for every item. An admin item puts its message plus a
         * newline in the info line and hides the bubble; another party's item shows the sender's
         * full name above a visible bubble; the user's own item hides the info line. Visibility
         * and text are set on every call because rows are recycled.
         */
        private void handleMessage(ViewHolder viewHolder, ChatItem chatItem) {
            setAlignment(viewHolder, chatItem.isSelf());
            LogUtil.d(LOG_TAG, "handling message.  type = " + chatItem.getMessageType());
            String infoText = null;
            int infoVis = View.GONE;
            int bubbleVis = View.VISIBLE;

            // Handle Admin message
            if (chatItem.getUserType().equals(UserType.ADMIN.toString())) {
                infoText = chatItem.getDecodedMessage() + "\n";
                infoVis = View.VISIBLE;
                bubbleVis = View.GONE;
            } else if (!chatItem.isSelf()) {
                infoVis = View.VISIBLE;
                bubbleVis = View.VISIBLE;
                infoText = chatItem.getFullName();
            }

            viewHolder.infoView.setText(infoText);
            viewHolder.infoView.setVisibility(infoVis);
            viewHolder.chatBubble.setVisibility(bubbleVis);
            viewHolder.messageView.setText(chatItem.getDecodedMessage());
        }

        private void setAlignment(ViewHolder viewHolder, boolean isCurrentUser) {
            if (isCurrentUser) {
                // The user's own messages sit at the end with the "me" background; everyone else's
                // sit at the start.
                align(viewHolder, R.drawable.chat_item_me_bg, Gravity.END, RelativeLayout.ALIGN_PARENT_START, RelativeLayout.ALIGN_PARENT_END);
            } else {
                align(viewHolder, R.drawable.chat_item_them_bg, Gravity.START, RelativeLayout.ALIGN_PARENT_END, RelativeLayout.ALIGN_PARENT_START);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // A new row is inflated and its child views are cached in a ViewHolder tag; a recycled
            // row reuses the cached holder, so findViewById runs once per row view.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.chat_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.messageView = (TextView) convertView.findViewById(R.id.chatMessage);
                viewHolder.infoView = (TextView) convertView.findViewById(R.id.chatInfo);
                viewHolder.chatBubble = (LinearLayout) convertView.findViewById(R.id.chatBubble);
                viewHolder.chatItem = (LinearLayout) convertView.findViewById(R.id.chatItem);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ChatItem chatItem = getItem(position);
            handleMessage(viewHolder, chatItem);

            return convertView;
        }

        private class ViewHolder {
            public LinearLayout chatItem;
            public LinearLayout chatBubble;
            public TextView messageView;
            public TextView infoView;
        }
    }
}
