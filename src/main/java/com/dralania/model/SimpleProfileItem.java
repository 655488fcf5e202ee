/*
 * Describes one row of the profile menu: an ItemType naming the entry, a title, a count kept as
 * text, an optional image URL, and whether separators are drawn below or above the row. The
 * shorter constructors chain to the five-argument one, so any separator flag they leave out
 * becomes false.
 */
package com.dralania.model;

public class SimpleProfileItem implements ViewType {

	private static final long serialVersionUID = 3368726789632922789L;

	public SimpleProfileItem(ItemType itemType, String title, String count) {
		this(itemType,title,count,false);
	}

	private ItemType itemType;
	private String title, count;
	private boolean withBottomSeparator,withTopSeparator;
	/**
	 * Chains with topSeparator false, so showSeparator controls only the bottom separator.
	 */
	public SimpleProfileItem(ItemType itemType, String title, String count,
			boolean showSeparator) {
		this(itemType,title,count,showSeparator,false);
	}


	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getImageURL() {
		return imageURL;
	}

	private String imageURL;
	public boolean isWithBottomSeparator() {
		return withBottomSeparator;
	}

	public void setWithBottomSeparator(boolean withSeparator) {
		this.withBottomSeparator = withSeparator;
	}

	/**
	 * The top separator has no setter, so only the five-argument constructor can turn it on.
	 */
	public boolean isWithTopSeparator() {
		return withTopSeparator;
	}

	@Override
	public int getType() {
		return VIEW_TYPE_MY_PROFILE_SIMPLE_ITEM;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	public SimpleProfileItem(ItemType itemType, String title, String count,
			boolean showSeparator, boolean topSeparator) {
		this.itemType = itemType;
		this.title = title;
		this.count = count;
		this.withBottomSeparator = showSeparator;
		this.withTopSeparator = topSeparator;
	}

	/**
	 * Leaves itemType, title and count null and both separators false until the setters are
	 * called.
	 */
	public SimpleProfileItem() {
		super();
	}



	public ItemType getItemType() {
		return itemType;
	}

	public void setItemType(ItemType itemType) {
		this.itemType = itemType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	/**
	 * Tells code handling a row which profile entry it stands for.
	 */
	public enum ItemType {

		RECOMMENDATION,JOB_APPLICATION, JOB_ALERT, VISIBILTY,PROFILE_VIEW, MY_CV, MY_FAVORITE, RECOMMENDED_JOBS,
		LANGUAGE, ABOUT, RATE, INVITE, REPORT, SIGNOUT, SIGNIN, NOTIFICATION_SETTINGS, UPGRADE,MESSAGES;

	}
}
