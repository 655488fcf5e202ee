/*
 * Builds the mailbox screen. Two requests, one for received and one for sent messages, run through
 * a RequestSet, and each reads only a 200 response into the shared messageList. When the set
 * finishes, the list is sorted newest first by numeric message id and cut down to one entry per
 * person. Those entries go to MessagesAdapter, and each one then fetches its own body text and
 * redraws the list. Tapping an entry opens ThreadActivity with the full combined list and the
 * tapped entry.
 */
package com.dralania.messages;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.model.Message;
import com.dralania.model.response.MailBoxListResponse;
import com.dralania.model.response.MailBoxMessageResponse;
import com.dralania.model.response.MailBoxSentResponse;
import com.dralania.network.RequestSet;
import com.dralania.network.requests.MailBoxListRequest;
import com.dralania.network.requests.MailBoxMessageRequest;
import com.dralania.network.requests.MailBoxSentRequest;
import com.dralania.utils.Utils;
import com.dralania.widgets.LoadingHelperView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TimeZone;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class MessagesFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private RecyclerView rvMessages;
    private MessagesAdapter adapter;
    private LoadingHelperView loadingHelperView;
    private MailBoxListResponse listResult;

    /**
     * Groups the inbox and sent requests; its listener shows the loader in onStart and builds the
     * list in onFinish, and each request's callback reports back through onComplete whatever its
     * status code.
     */
    RequestSet set = new RequestSet();

    /**
     * Latest message for each person, keyed by personId and filled in onFinish; its values become
     * the adapter's rows.
     */
    HashMap<String, Message> msgs = new HashMap<>();
    /**
     * Looked up by message id in onBindViewHolder and handed to bind as its second argument.
     */
    HashMap<String, String> lastMessages = new HashMap<>();

    /**
     * Every received and sent message from both responses, in arrival order until onFinish sorts
     * it; this full list is also what a tap forwards to ThreadActivity.
     */
    ArrayList<Message> messageList = new ArrayList<>();

    public MessagesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MessagesFragment.
     */
    public static MessagesFragment newInstance(String param1, String param2) {
        // Both strings go into the argument bundle, so onCreate can read them back, including
        // after the system recreates the fragment.
        MessagesFragment fragment = new MessagesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages, container, false);
        rvMessages = (RecyclerView) view.findViewById(R.id.rvMessages);
        loadingHelperView = (LoadingHelperView) view.findViewById(R.id.loadingHelperView);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Emptied before new requests start, so running this method again does not duplicate
        // entries.
        messageList.clear();
        msgs.clear();
        MailBoxListRequest mailBoxListRequest = new MailBoxListRequest(this.getContext(), null){
            @Override
            public void onCallBack(String url, MailBoxListResponse result, AjaxStatus status) {
                // Any code other than 200 adds nothing, but the request still completes below.
                if (status.getCode() == 200) {
                    for (MailBoxListResponse.Mssg mssg : result.getMssgs()){
                        // Entries without a sender object are skipped, because the user id, image
                        // and picture flag all come from it.
                        if (mssg.getSenderObject() != null) {
                            // The body starts as the placeholder "..." until the per-entry fetch
                            // in onFinish replaces it; the true flag marks a received message,
                            // against false for sent ones below.
                            messageList.add(new Message(mssg.getMessageId(), mssg.getSenderObject().getUserId(),
                                    mssg.getSender(), "...", mssg.getMessageDate(), mssg.getSenderObject().getImagUrl(),
                                    true, mssg.getRead(), mssg.getSenderObject().getHasPP()));
                        }
                    }
                }
                // Reached on every outcome, so a failed inbox request does not leave the set
                // waiting.
                set.onComplete(this);
            }
        };
        set.addRequest(mailBoxListRequest);
        MailBoxSentRequest mailBoxSentRequest = new MailBoxSentRequest(this.getContext(), null){
            @Override
            public void onCallBack(String url, MailBoxSentResponse result, AjaxStatus status) {
                if (status.getCode() == 200){
                    for (MailBoxSentResponse.Mssg mssg : result.getMssgs()){
                        // Same handling as the inbox, except the other party is the receiver and
                        // the flag is false, so ThreadFragment draws these on the right.
                        if (mssg.getRecieverObject() != null)
                        messageList.add(new Message(mssg.getMessageId(), mssg.getRecieverObject().getUserId(), mssg.getReciever()
                            , "...", mssg.getMessageDate(), mssg.getRecieverObject().getImagUrl(), false, mssg.getRead(), mssg.getRecieverObject().getHasPP()));
                    }
                }
                set.onComplete(this);
            }
        };
        set.addRequest(mailBoxSentRequest);

        set.setListener(new RequestSet.SetListener() {
            @Override
            public void onStart() {
                loadingHelperView.showLoading();
            }

            @Override
            public void onFinish() {
                    // Parses the ids as longs and sorts them descending; for ids 120 and 95,
                    // compare(120, 95) returns 95 - 120 = -25, so 120 comes first.
                    Collections.sort(messageList, new Comparator<Message>() {
                        @Override
                        public int compare(Message m1, Message m2) {
                            return (int) (Long.parseLong(m2.messageId) - Long.parseLong(m1.messageId));
                        }
                    });
                // Newest first, so only the latest message per person is kept
                for (Message message : messageList) {
                    // A person who appears in both the inbox and the sent list gets a single row,
                    // from whichever message has the higher id.
                    if (msgs.get(message.personId) == null) {
                        msgs.put(message.personId, message);
                    }
                }
                rvMessages.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                // HashMap values come out in no fixed order, which is why the adapter sorts its
                // copy again.
                rvMessages.setAdapter(adapter = new MessagesAdapter(new ArrayList<>(msgs.values()), lastMessages));
                loadingHelperView.hide();
                // One body request per visible row. These requests are not part of the set, and
                // each writes into the same Message object the adapter holds, so a redraw shows
                // the new text.
                for (final Message message : adapter.getMsgs()) {
                    new MailBoxMessageRequest(getContext(), null, message.messageId) {
                        @Override
                        public void onCallBack(String url, MailBoxMessageResponse result, AjaxStatus status) {
                            super.onCallBack(url, result, status);
                            if (status.getCode() == 200) {
                                // The first message in the response supplies the preview text that
                                // replaces "...".
                                message.message = result.getMessage().get(0).getMessageBody();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }.execute();
                }
            }
        });

        // Starts both mailbox requests; nothing is shown until the set's onFinish runs.
        set.executeParaller();
    }

    private class MessageVH extends RecyclerView.ViewHolder {
        /**
         * Passed with each message's date to Utils.getRelativeDateDetails; the constructor sets
         * its zone to UTC.
         */
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm");

        private final TextView tvUserName;
        private final TextView tvMessage;
        private final TextView tvTime;
        private final ImageView ivProfile;

        private final View vReadIndicator;

        public MessageVH(View view) {
            super(view);
            tvUserName = (TextView) view.findViewById(R.id.tvUserName);
            tvMessage = (TextView) view.findViewById(R.id.tvMessage);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            ivProfile = (ImageView) view.findViewById(R.id.ivProfile);
            vReadIndicator = view.findViewById(R.id.vReadIndicator);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        /**
         * Every view property is set in both branches because holders are recycled, and a row must
         * not keep the previous message's read or unread styling.
         */
        public void bind(Message mssg, String message) {
            tvUserName.setText(mssg.userName);
            tvMessage.setText(Html.fromHtml(mssg.message));
            tvTime.setText(Utils.getRelativeDateDetails(mssg.date, df));
            ((AQuery)new AQuery(getContext()).id(ivProfile)).image("https://images.example/60x60/images/" + mssg.imgUrl);
            // A read entry hides the indicator and uses the regular title font with R.color.bbb
            // text; an unread entry shows the indicator and uses the medium font with the darker
            // color.
            if (mssg.read){
                vReadIndicator.setVisibility(View.GONE);
                CalligraphyUtils.applyFontToTextView(getContext(), tvUserName, getString(R.string.font_title_regular));
                tvTime.setTextColor(ContextCompat.getColor(getContext(), R.color.bbb));
                tvMessage.setTextColor(ContextCompat.getColor(getContext(), R.color.bbb));
            } else {
                vReadIndicator.setVisibility(View.VISIBLE);
                CalligraphyUtils.applyFontToTextView(getContext(), tvUserName, getString(R.string.font_title_medium));
                tvTime.setTextColor(ContextCompat.getColor(getContext(), R.color.bayt_font_black2));
                tvMessage.setTextColor(ContextCompat.getColor(getContext(), R.color.bayt_font_black2));
            }
        }
    }

    private class MessagesAdapter extends RecyclerView.Adapter<MessageVH> implements View.OnClickListener{

        private final ArrayList<Message> msgs;
        private final HashMap<String, String> lastMessagesTitles;

        public ArrayList<Message> getMsgs() {
            return msgs;
        }

        /**
         * Sorts the given list in place, newest id first, using the same comparison as onFinish,
         * because the list arrives from HashMap.values() in no fixed order.
         */
        public MessagesAdapter(ArrayList<Message> msgs, HashMap<String, String> lastMessages) {
            this.msgs = msgs;
            Collections.sort(this.msgs, new Comparator<Message>() {
                @Override
                public int compare(Message m1, Message m2) {
                    return (int) (Long.parseLong(m2.messageId) - Long.parseLong(m1.messageId));
                }
            });
            this.lastMessagesTitles = lastMessages;
        }

        @Override
        public MessageVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_message_entry, parent, false);
            // One listener, the adapter itself, serves every row; onClick works out which row was
            // tapped from the view.
            view.setOnClickListener(this);
            return new MessageVH(view);
        }

        @Override
        public void onBindViewHolder(MessageVH holder, int position) {
            Message msg = msgs.get(position);
            // The lookup key is the message id, and its result is bind's second argument.
            holder.bind(msg, lastMessagesTitles.get(msg.messageId));
        }

        @Override
        public int getItemCount() {
            return msgs.size();
        }

        @Override
        public void onClick(View view) {
            // Position comes from the tapped row's layout position, which matches msgs because the
            // adapter renders msgs in order.
            int position = rvMessages.getChildLayoutPosition(view);
            // Sends the full combined messageList rather than this person's messages alone;
            // ThreadFragment keeps the ones whose personId matches the tapped entry.
            ThreadActivity.start(getContext(), messageList, msgs.get(position), false);
        }

    }
}
