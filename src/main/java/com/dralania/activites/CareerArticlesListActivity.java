package com.dralania.activites;

import android.os.Bundle;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.adapters.BaytAdapter;
import com.dralania.model.response.LatestArticlesResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.LatestArticlesRequest;
import com.dralania.widgets.LoadingHelperView;

/**
 * The latest career articles, one row each. A row opens ArticleDetailsActivity itself.
 */
public class CareerArticlesListActivity extends BaseActivity {

    private BaytAdapter mAdapter;
    private LoadingHelperView mLoadingHelperView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articles_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.career_articles);

        ListView listView = findViewById2(R.id.listView);
        listView.setAdapter(mAdapter = new BaytAdapter(this));
        mLoadingHelperView = findViewById2(R.id.loadingHelperView);

        getArticles();
    }

    private void getArticles() {
        new LatestArticlesRequest(this) {

            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, LatestArticlesResponse result, AjaxStatus status) {
                if (result != null) {
                    if (result.getArticles() == null || result.getArticles().length == 0) {
                        mLoadingHelperView.showNoData();
                    } else {
                        mAdapter.addItems(result.getArticles());
                        mLoadingHelperView.hide();
                    }
                } else {
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        }.execute();
    }
}
