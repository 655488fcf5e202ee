/*
 * Shows one conversation and lets the user reply. From the passed list it keeps messages whose
 * personId matches the selected one, fetches each body through a RequestSet and adds them to
 * ThreadAdapter. The adapter draws received messages on the left and sent ones on the right in a
 * reversed list anchored at the bottom. A reply is sent against the id of the adapter's first
 * entry and, on success, is inserted locally at position 0. Tapping a bubble toggles a selected
 * state that shows its time.
 */
package com.dralania.messages;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.model.Message;
import com.dralania.model.response.MailBoxMessageResponse;
import com.dralania.network.RequestSet;
import com.dralania.network.requests.MailBoxMessageRequest;
import com.dralania.network.requests.ReplyRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.ScreenManager;
import com.dralania.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ThreadFragment extends Fragment {
    private static final String EXTRA_MESSAGES_LIST = "EXTRA_MESSAGES_LIST";

    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    private RecyclerView rvThread;
    private ThreadAdapter adapter;
    private TextView tvSend;
    private EditText etMessage;
    private ArrayList<Message> messagesList;

    private Message message;

    /**
     * Adapter position whose time is shown and whose bubble is highlighted, or -1 after a second
     * tap on the same row; it starts at 0, so position 0 shows its time until another row is
     * tapped.
     */
    private int clickedPosition;

    RequestSet set = new RequestSet();

    /**
     * Counts only the first successful fetch, which is added with an immediate redraw so the
     * screen is not empty while the rest load.
     */
    int messagesRetrived;
    private ProgressBar pb;
    /**
     * Shared by both view holders to read message dates and by the reply handler to stamp new
     * messages; onActivityCreated sets it to UTC.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm");

    public static Fragment newInstance(ArrayList<Message> messagesList, Message message) {
        Fragment fragment = new ThreadFragment();

        Bundle bundle = new Bundle();
        // Both values are stored as Serializable, so Message and the list must stay serializable
        // for the arguments to survive recreation.
        bundle.putSerializable(ThreadFragment.EXTRA_MESSAGES_LIST, messagesList);
        bundle.putSerializable(EXTRA_MESSAGE, message);
        fragment.setArguments(bundle);

        return fragment;
    }

    public ThreadFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments both fields stay null, and onActivityCreated would then fail on
            // messagesList.
            messagesList = (ArrayList<Message>) getArguments().getSerializable(EXTRA_MESSAGES_LIST);
            message = (Message) getArguments().getSerializable(EXTRA_MESSAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thread, container, false);
        rvThread = (RecyclerView) view.findViewById(R.id.rvThread);
        tvSend = (TextView) view.findViewById(R.id.tvSend);
        pb = (ProgressBar) view.findViewById(R.id.pb);
        etMessage = (EditText) view.findViewById(R.id.etMessage);
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The send button is visible only while the box holds at least one character.
                if (charSequence.length() > 0){
                    tvSend.setVisibility(View.VISIBLE);
                } else {
                    tvSend.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A reply needs the id of the first loaded message, so sending does nothing until
                // at least one fetch has succeeded.
                if (adapter.msgs != null && !adapter.msgs.isEmpty()) {
                    String lastMessageId = adapter.msgs.get(0).messageId;

                    new ReplyRequest(getContext(), DialogsManager.showProgressDialog(getContext()), lastMessageId, etMessage.getText().toString().trim()){
                        @Override
                        public void onCallBack(String url, ReplyRequest.ReplyResponse result, AjaxStatus status) {
                            super.onCallBack(url, result, status);
                            if (status.getCode() == 200){
                                // A status of "1" means the reply was accepted; anything else
                                // shows the server's message as a toast with its HTML markup
                                // stripped.
                                if (result.messageReply.get(0).status.equals("1")){
                                    Message message = adapter.msgs.get(0);
                                    // The local copy reuses that message's id and personId, takes
                                    // the typed text and the current UTC time, and is marked as
                                    // not received so it draws on the right. Position 0 is the
                                    // bottom of the reversed list.
                                    adapter.add(0, new Message(message.messageId, message.personId, "", etMessage.getText().toString(), df.format(new Date())
                                            , null, false, false, false));
                                    // Cleared only after the text has been copied above; clearing
                                    // it also hides the send button through the watcher.
                                    etMessage.setText("");
                                    BaytApp.trackUIEvent(getContext(), "Send_message");
                                } else {
                                    Toast.makeText(getContext(), Html.fromHtml(result.messageReply.get(0).message).toString().trim(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }.execute();

                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before the adapter is attached, so every bind and every reply timestamp uses UTC.
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        // reverseLayout is true, so position 0 sits at the bottom and later positions stack
        // upward.
        rvThread.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
        rvThread.setAdapter(adapter = new ThreadAdapter());
        for (final Message msg : messagesList) {
            // Only messages with the selected person become requests; every other entry in the
            // list is ignored.
            if (msg.personId.equals(message.personId)) {
                set.addRequest(new MailBoxMessageRequest(getContext(), null, msg.messageId){
                    @Override
                    public void onCallBack(String url, MailBoxMessageResponse result, AjaxStatus status) {
                        super.onCallBack(url, result, status);
                        if (status.getCode() == 200) {
                            // The first success adds with a redraw and shows the progress bar;
                            // later ones are added silently and appear when onFinish redraws.
                            if (messagesRetrived == 0) {
                                messagesRetrived++;
                                ThreadFragment.this.adapter.add(msg);
                                pb.setVisibility(View.VISIBLE);
                            } else {
                                adapter.add(msg, false);
                            }
                            // The body is set after the add, on the same object the adapter holds,
                            // so the next redraw shows it.
                            msg.message = result.getMessage().get(0).getMessageBody();
                        }
                        // A failed fetch also completes, so the later messages still load.
                        set.onComplete(this);
                    }
                });
            }
        }

        set.setListener(new RequestSet.SetListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // One redraw for all the messages added silently during the fetches.
                adapter.notifyDataSetChanged();
                pb.setVisibility(View.GONE);
            }
        });
        // Uses executeSerial, unlike the parallel start in MessagesFragment; the order of the adds
        // above follows the order in which callbacks arrive.
        set.executeSerial();
    }

    private class ThreadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

        private List<Message> msgs;
        AQuery aQuery;

        public ThreadAdapter() {
            this.msgs = new ArrayList<>();
            aQuery = new AQuery(getContext());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 is a received message on the left and type 1 a sent one on the right,
            // matching getItemViewType.
            switch (viewType){
                case 0:
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.view_left_chat_entry, parent, false);
                    view.setOnClickListener(this);
                    return new LeftThreadVH(view);
                case 1:
                    View rightView = LayoutInflater.from(getContext()).inflate(R.layout.view_right_chat_entry, parent, false);
                    rightView.setOnClickListener(this);
                    return new RightThreadVH(rightView);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()){
                case 0:
                    boolean hideImage = false;
                    final Message msg = msgs.get(position);
                    // Hides the avatar when the next position is also received. For received
                    // messages at 0, 1 and 2, positions 0 and 1 hide it and 2, the topmost in the
                    // reversed list, shows it.
                    if (position + 1 < msgs.size() && msg.isInbox && msgs.get(position + 1).isInbox){
                        hideImage = true;
                    }
                    ((LeftThreadVH)holder).bind(msg, aQuery, position, hideImage);
                    break;
                case 1:
                    ((RightThreadVH)holder).bind(msgs.get(position), aQuery, position);
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            final Message message = msgs.get(position);
            return message.isInbox ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return msgs.size();
        }

        @Override
        public void onClick(View view) {
            // Tapping the selected row clears the selection to -1; tapping any other row selects
            // it. If row 3 is selected, tapping it again gives -1, and tapping row 5 gives 5.
            if (clickedPosition == rvThread.getChildLayoutPosition(view)){
                clickedPosition = -1;
            } else {
                clickedPosition = rvThread.getChildLayoutPosition(view);
            }
            // Highlights a received bubble at once; notifyDataSetChanged then rebinds every row,
            // and bind applies the same highlight again.
            if (  clickedPosition != -1 && getItemViewType(clickedPosition) == 0){
                view.findViewById(R.id.tvMessage).setBackgroundResource(R.drawable.shape_clciked_bubble_background);
            }
            notifyDataSetChanged();
        }

        public void add(Message message) {
            this.msgs.add(message);
            notifyDataSetChanged();
        }

        public void add(int position, Message message) {
            this.msgs.add(position, message);
            notifyDataSetChanged();
        }

        /**
         * Adds without notifying, for the fetch loop, which redraws once in onFinish.
         */
        public void add(Message msg, boolean b) {
            this.msgs.add(msg);
        }
    }

    private class LeftThreadVH extends RecyclerView.ViewHolder {


        private final ImageView ivProfile;
        private final TextView tvMessage;
        private final TextView tvTime;

        private final View vTopMargin, vBottomMargin;


        public LeftThreadVH(View view) {
            super(view);

            ivProfile = (ImageView) view.findViewById(R.id.ivProfile);
            tvMessage = (TextView) view.findViewById(R.id.tvMessage);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            vTopMargin = view.findViewById(R.id.vTopMargin);
            vBottomMargin = view.findViewById(R.id.vBottomMargin);
        }

        /**
         * A tap on the avatar opens the user's profile only when hasPP is set.
         */
        public void bind(final Message mssg, AQuery aQuery, int position, boolean hideImage) {
            tvMessage.setText(Html.fromHtml(mssg.message).toString());
            tvTime.setText(Utils.getRelativeDateDetails(mssg.date, df));
            ivProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mssg.hasPP)
                        ScreenManager.goToUserProfileScreen(getContext(), mssg.personId);
                }
            });
            // The margins are hidden along with the avatar, so consecutive received bubbles sit
            // close together.
            if (hideImage){
                ivProfile.setVisibility(View.GONE);
                vBottomMargin.setVisibility(View.GONE);
                vTopMargin.setVisibility(View.GONE);
            } else {
                ivProfile.setVisibility(View.VISIBLE);
                vBottomMargin.setVisibility(View.VISIBLE);
                vTopMargin.setVisibility(View.VISIBLE);
                // Locally added replies carry a null imgUrl, so no image load is started for them.
                if (mssg.imgUrl != null) {
                    aQuery.id(ivProfile).image("https://images.example/60x60/images/" + mssg.imgUrl);
                }
            }
            // Both states are set explicitly because holders are recycled; only the selected
            // position shows its time and the highlighted bubble.
            if (position == clickedPosition){
                tvTime.setVisibility(View.VISIBLE);
                tvMessage.setBackgroundResource(R.drawable.shape_clciked_bubble_background);
            } else {
                tvMessage.setBackgroundResource(R.drawable.shape_gray_bubble_background);
                tvTime.setVisibility(View.GONE);
            }

        }
    }

    private class RightThreadVH extends RecyclerView.ViewHolder {
        private final TextView tvMessage;
        private final TextView tvTime;


        public RightThreadVH(View view) {
            super(view);

            tvMessage = (TextView) view.findViewById(R.id.tvMessage);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
        }

        public void bind(Message mssg, AQuery aQuery, int position) {
            tvMessage.setText(Html.fromHtml(mssg.message).toString());
            tvTime.setText(Utils.getRelativeDateDetails(mssg.date, df));
            // Sent bubbles show their time only at the selected position; their background never
            // changes.
            if (position == clickedPosition){
                tvTime.setVisibility(View.VISIBLE);
            } else {
                tvTime.setVisibility(View.GONE);
            }
        }
    }
}
