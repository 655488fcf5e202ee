package com.dralania.model;

/**
 * A list section header (row type 3): HTML text with its gravity. The colours are -1000, meaning
 * the layout's own, unless set.
 */
public class GroupHeaderItem implements ViewType {

	private static final long serialVersionUID = -6624066018434780455L;

	private String text;
	private int gravity;
	private int bgColor = -1000;
	private int textColor = -1000;

	public GroupHeaderItem(String text, int gravity) {
		this.text = text;
		this.gravity = gravity;
	}

	public String getText() {
		return text;
	}

	public int getGravity() {
		return gravity;
	}

	public int getBgColor() {
		return bgColor;
	}

	public int getTextColor() {
		return textColor;
	}

	@Override
	public int getType() {
		return VIEW_TYPE_GROUP_HEADER;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}
}
