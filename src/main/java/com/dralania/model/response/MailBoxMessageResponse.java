package com.dralania.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One mailbox message; the body is in the first entry of the list.
 */
public class MailBoxMessageResponse {

    @SerializedName("Message")
    private List<MessageBody> message;

    public List<MessageBody> getMessage() {
        return message;
    }

    public static class MessageBody {

        @SerializedName("messageBody")
        private String messageBody;

        public String getMessageBody() {
            return messageBody;
        }
    }
}
