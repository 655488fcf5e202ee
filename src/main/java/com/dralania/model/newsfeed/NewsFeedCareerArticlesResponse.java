package com.dralania.model.newsfeed;

import com.dralania.model.ViewType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds the career articles passed to the constructor; the array reference is stored as given.
 */
public class NewsFeedCareerArticlesResponse implements ViewType {
	private static final long serialVersionUID = 6088310766454227791L;

	private Article[] articles;

	public NewsFeedCareerArticlesResponse(Article[] articles) {
		this.articles = articles;
	}

	public Article[] getArticles() {
		return articles;
	}

	@Override
	public int getType() {
		return VIEW_TYPE_NEWS_FEED_CAREER_ARTICLES;
	}

	@Override
	public boolean isEnabled() {
		// The container reports disabled while each Article entry reports enabled.
		return false;
	}

	/**
	 * Each entry is itself a ViewType with type code 31, apart from the container's 29. Fields
	 * come from the annotated JSON keys and stay null when a key is absent.
	 */
	public static class Article implements Serializable, ViewType {
		private static final long serialVersionUID = -1530947040458441436L;

		@SerializedName("articleId")
		private String articleId;

		@SerializedName("articleTitle")
		private String articleTitle;

		@SerializedName("articleBody")
		private String articleBody;

		@SerializedName("articleImage")
		private String articleImage;

		public String getArticleId() {
			return articleId;
		}

		public String getArticleTitle() {
			return articleTitle;
		}

		public String getArticleBody() {
			return articleBody;
		}

		public String getArticleImage() {
			return articleImage;
		}

		@Override
		public int getType() {
			return VIEW_TYPE_NEWS_FEED_CAREER_ARTICLE;
		}

		@Override
		public boolean isEnabled() {
			return true;
		}
	}
}
