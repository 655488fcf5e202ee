package com.dralania.model;

/**
 * A notification row stored on the device: the server's notification id, the row id and whether
 * it was read.
 */
public class SimpleNotification {

	private String notificationId;
	private int id;
	private int readStatus;

	public SimpleNotification(String notificationId, int id, int readStatus) {
		this.notificationId = notificationId;
		this.id = id;
		this.readStatus = readStatus;
	}

	public String getNotificationId() {
		return notificationId;
	}

	public int getReadStatus() {
		return readStatus;
	}
}
