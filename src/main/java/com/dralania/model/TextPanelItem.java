package com.dralania.model;

/**
 * A titled text panel (row type 4): either an HTML description or a list of label/value pairs.
 */
public class TextPanelItem implements ViewType {

	private static final long serialVersionUID = 3166236009811466313L;

	private String title;
	private String desc;
	public NameValue[] nvArray;

	public TextPanelItem(String title, String desc) {
		this.title = title;
		this.desc = desc;
	}

	public TextPanelItem(String title, NameValue[] nvArray) {
		this.title = title;
		this.desc = "";
		this.nvArray = nvArray;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	@Override
	public int getType() {
		return VIEW_TYPE_TEXT_PANEL;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}
}
