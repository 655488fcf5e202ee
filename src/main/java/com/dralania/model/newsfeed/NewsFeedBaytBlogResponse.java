/*
 * Groups an array of blog entries into one feed item of type 30 that is not enabled, while each
 * Blog inside is its own ViewType of type 32 that is enabled. The Blog fields have no setters or
 * constructor, so they are only filled when Gson deserializes JSON whose keys match the
 * SerializedName values.
 */
package com.dralania.model.newsfeed;

import com.dralania.model.ViewType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsFeedBaytBlogResponse implements ViewType {
	private static final long serialVersionUID = -3750883305647811850L;

	private Blog[] blogs;

	public NewsFeedBaytBlogResponse(Blog[] blogs) {
		this.blogs = blogs;
	}

	public Blog[] getBlogs() {
		return blogs;
	}

	@Override
	public int getType() {
		return 30;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	/**
	 * Blog is a non-static inner class, so each instance carries a reference to an enclosing
	 * NewsFeedBaytBlogResponse and cannot be created without one.
	 */
	public class Blog implements Serializable, ViewType {
		private static final long serialVersionUID = 361573995877781899L;

		@SerializedName("title")
		private String title;

		@SerializedName("link")
		private String link;

		@SerializedName("description")
		private String description;

		@SerializedName("creator")
		private String creator;

		@SerializedName("published")
		private String published;

		@SerializedName("comments")
		private String comments;

		@SerializedName("lang")
		private String lang;

		@SerializedName("image")
		private String image;

		@SerializedName("content")
		private String content;

		public String getTitle() {
			return title;
		}

		public String getLink() {
			return link;
		}

		public String getDescription() {
			return description;
		}

		public String getCreator() {
			return creator;
		}

		public String getPublished() {
			return published;
		}

		public String getComments() {
			return comments;
		}

		public String getLang() {
			return lang;
		}

		@Override
		public int getType() {
			return 32;
		}

		@Override
		public boolean isEnabled() {
			return true;
		}

		public String getImage() {
			return image;
		}

		public String getContent() {
			return content;
		}
	}
}
