package com.dralania.activites;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.model.newsfeed.NewsFeedCareerArticlesResponse;
import com.dralania.model.response.ArticleDetailsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.CarrerArticleDetailsRequest;
import com.dralania.utils.Utils;
import com.dralania.widgets.CustomWebView;
import com.dralania.widgets.LoadingHelperView;

/**
 * Shows one career article. The title and image from the list item show at once; the full text is
 * then fetched and shown in the app's language, Arabic or English.
 */
public class ArticleDetailsActivity extends BaseActivity {

    private TextView mTitleTextView;
    private TextView mSubtitleTextView;
    private ImageView mArticleImageView;
    private CustomWebView mWebView;
    private LoadingHelperView mLoadingHelperView;

    private NewsFeedCareerArticlesResponse.Article mArticle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.career_articles);

        mArticle = (NewsFeedCareerArticlesResponse.Article) getIntent().getSerializableExtra("EXTRA_ARTICLE");

        mTitleTextView = findViewById2(R.id.titleTextView);
        mSubtitleTextView = findViewById2(R.id.subtitleTextView);
        mArticleImageView = findViewById2(R.id.articleImageView);
        mWebView = findViewById2(R.id.webView);
        mLoadingHelperView = findViewById2(R.id.loadingHelperView);

        mTitleTextView.setText(mArticle.getArticleTitle());
        showImage(mArticle.getArticleImage());

        getDetails();
    }

    private void showImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            new AQuery(this).id(mArticleImageView).image(url);
        }
    }

    private void getDetails() {
        new CarrerArticleDetailsRequest(this, mArticle.getArticleId()) {

            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, ArticleDetailsResponse result, AjaxStatus status) {
                if (result != null && result.getDetails() != null) {
                    mLoadingHelperView.hide();
                    showDetails(result.getDetails());
                } else {
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        }.execute();
    }

    private void showDetails(ArticleDetailsResponse.Details details) {
        String title, subtitle, body;
        if (Utils.getAppLanguage(this).equals("ar")) {
            title = details.getArticleTitleAr();
            subtitle = details.getArticleSubtitleAr();
            body = details.getArticleBodyAr();
        } else {
            title = details.getArticleTitleEn();
            subtitle = details.getArticleSubtitleEn();
            body = details.getArticleBodyEn();
        }
        mTitleTextView.setText(title);
        mSubtitleTextView.setText(subtitle);
        showImage(details.getArticleImage());
        // The body is HTML. Images are scaled down to the view's width.
        String imgStyle = "<style>img{display: inline;height: auto;max-width: 100%;}</style>";
        mWebView.loadDataWithBaseURL(null, imgStyle + body, "text/html", "UTF-8", null);
    }
}
