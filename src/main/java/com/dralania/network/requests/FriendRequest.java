/*
 * Sends a friend action about one user by GET and parses the reply into the nested
 * FriendRequestResponse, whose single field is a status string. The ACTION_ constants are values
 * for the action argument, and the STATUS_ constants name status strings to compare with
 * getStatus().
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FriendRequest extends AbstractRequest<FriendRequest.FriendRequestResponse> {

	public static String ACTION_CONNECT = "connect";
	public static String ACTION_REMOVE = "remove";
	public static String ACTION_STATUS = "status";
	
	public static String STATUS_RECEIVED = "received";
	public static String STATUS_SENT = "sent";
	public static String STATUS_ACCEPTED = "accepted";
	public FriendRequest(Context context, Object tag,String action,String friend_user_id) {
		super(context, FriendRequestResponse.class, tag);
		setUrl("https://api.jobportal.example".concat("/m/people/friend-user/"));
		addParameter("action", action);
		addParameter("friend_user_id", friend_user_id);
	}

	@Override
	public void execute() {
		get();
	}
	
	/**
	 * Gson maps the JSON key status onto the field below.
	 */
	public class FriendRequestResponse implements Serializable {
		
		@SerializedName("status")
		private String status;

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}
		
	}

}
