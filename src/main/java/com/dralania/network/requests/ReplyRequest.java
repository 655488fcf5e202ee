/*
 * Posts a reply to a mailbox message, sending the message id and the reply text, and maps the
 * answer onto ReplyResponse, whose MessageReply list holds status and message pairs.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReplyRequest extends AbstractRequest<ReplyRequest.ReplyResponse> {

    public ReplyRequest(Context context, Object tag, String message_id, String reply_body) {
        super(context, ReplyResponse.class, tag);
        setUrl(BASE_URL + "/m/mailbox/reply/");
        addParameter("message_id", message_id);
        addParameter("reply_body", reply_body);
    }

    @Override
    public void execute() {
        post();
    }


    public static class ReplyResponse {
        /**
         * The JSON key MessageReply maps onto this field, and the field starts as an empty list
         * rather than null.
         */
        @SerializedName("MessageReply")
        public List<MessageReply> messageReply = new ArrayList<>();
    }

    public static class MessageReply {
        public String status;
        public String message;
    }

}
