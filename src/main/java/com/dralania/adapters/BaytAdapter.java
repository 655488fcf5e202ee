/*
 * Turns a mixed list of ViewType items into ListView rows, choosing the widget by each item's
 * integer type code. getView switches on that code, casts the item to the model class expected for
 * it and binds it to a newly built widget. Codes 41, 43 and 44 carry items that are already views,
 * and these are returned as they are. getItemViewType reports the same code and getViewTypeCount
 * sizes the recycling buckets to cover it, so a recycled convertView comes from a row of the same
 * code. Whether a row can be clicked is left to each item's isEnabled.
 */
package com.dralania.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dralania.model.AppliedJob;
import com.dralania.model.CvSearchVisibiltyChart;
import com.dralania.model.EmployeeView;
import com.dralania.model.GroupHeaderItem;
import com.dralania.model.InvitedRecommendation;
import com.dralania.model.Job;
import com.dralania.model.JobAlert;
import com.dralania.model.JobSeekerView;
import com.dralania.model.MyProfileHeader;
import com.dralania.model.NewJobAlert;
import com.dralania.model.Notification;
import com.dralania.model.Recommendation;
import com.dralania.model.SimpleCV;
import com.dralania.model.SimpleProfileItem;
import com.dralania.model.TextPanelItem;
import com.dralania.model.ViewType;
import com.dralania.model.WhoViewedMeHeader;
import com.dralania.model.newsfeed.NewsFeedBaytBlogResponse;
import com.dralania.model.newsfeed.NewsFeedCareerArticlesResponse;
import com.dralania.model.newsfeed.NewsFeedFBFriendsResponse;
import com.dralania.model.newsfeed.NewsFeedFastGrowingResponse;
import com.dralania.model.newsfeed.NewsFeedJobAlerts;
import com.dralania.model.newsfeed.NewsFeedJobApplicationsResponse;
import com.dralania.model.newsfeed.NewsFeedJobAvarageSalary;
import com.dralania.model.newsfeed.NewsFeedRandomJobAvgSalary;
import com.dralania.model.newsfeed.NewsFeedRecJobs;
import com.dralania.model.newsfeed.PeopleFollowing;
import com.dralania.model.newsfeed.PeopleMayKnowResponse;
import com.dralania.model.response.CvSearchVisibiltyResponse;
import com.dralania.model.response.JobSearchResult;
import com.dralania.model.response.ViewsResponse;
import com.dralania.model.response.WhoViewedMeResponse;
import com.dralania.widgets.list.AboutCompanyView;
import com.dralania.widgets.list.AppliedJobView;
import com.dralania.widgets.list.CvScoreView;
import com.dralania.widgets.list.DummySearchView;
import com.dralania.widgets.list.GroupHeaderView;
import com.dralania.widgets.list.HeaderView;
import com.dralania.widgets.list.InvitedRecomView;
import com.dralania.widgets.list.JobAlertLastCellView;
import com.dralania.widgets.list.JobAlertView;
import com.dralania.widgets.list.JobResultView;
import com.dralania.widgets.list.MyCVView;
import com.dralania.widgets.list.MyProfileHeaderView;
import com.dralania.widgets.list.NotificationView;
import com.dralania.widgets.list.ReceivedRecomView;
import com.dralania.widgets.list.SentRecomView;
import com.dralania.widgets.list.SignInView;
import com.dralania.widgets.list.SimpleProfileItemView;
import com.dralania.widgets.list.SuggestedKeywordsView;
import com.dralania.widgets.list.TextPanelView;
import com.dralania.widgets.list.UpgragePremiumView;
import com.dralania.widgets.list.WhoViewedMeEmpView;
import com.dralania.widgets.list.WhoViewedMeHeaderView;
import com.dralania.widgets.list.WhoViewedMeJSView;
import com.dralania.widgets.newsfeed.NFBaytBlogListView;
import com.dralania.widgets.newsfeed.NFBaytBlogsLayout;
import com.dralania.widgets.newsfeed.NFCareerArticleListView;
import com.dralania.widgets.newsfeed.NFCareerArticlesLayout;
import com.dralania.widgets.newsfeed.NFCountriesJobAvgSalaryLayout;
import com.dralania.widgets.newsfeed.NFFBFriendsJobsLayout;
import com.dralania.widgets.newsfeed.NFFJobAppsLayout;
import com.dralania.widgets.newsfeed.NFGrowFastLayout;
import com.dralania.widgets.newsfeed.NFJobAlertsLayout;
import com.dralania.widgets.newsfeed.NFPeopleFollowingView;
import com.dralania.widgets.newsfeed.NFPeopleMayKnowLayout;
import com.dralania.widgets.newsfeed.NFProfileViewersLayout;
import com.dralania.widgets.newsfeed.NFRandomJobAvgSalaryLayout;
import com.dralania.widgets.newsfeed.NFRecommendedJobsLayout;
import com.dralania.widgets.visiblity.ProfileStatisticsView;
import com.dralania.widgets.visiblity.VisibilityCvViewsView;
import com.dralania.widgets.visiblity.VisibiltyCvSearchChartView;

import java.util.List;

/**
 * Also implements ViewType itself, answering type -1 and never enabled, so the adapter object
 * satisfies the item interface it renders.
 */
public class BaytAdapter extends GenericAdapter<ViewType> implements ViewType {

	public BaytAdapter(Context context) {
		super(context);
	}

	public BaytAdapter(Context context, List<ViewType> items) {
		super(context, items);
	}
	
	/**
	 * The item's getType must match the model class cast in its case, or a ClassCastException is
	 * thrown here. Most cases ignore convertView and build a fresh widget on every call, so no
	 * widget state carries from one row to the next.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewType item = getItem(position);
		final View view;

		switch (item.getType()) {

		case 1:
			view = new DummySearchView(mContext);
			break;
		case 2:
			final JobResultView jobView = new JobResultView(mContext, this);
			jobView.setItem((Job) item);
			// The star listener is attached only when the hosting context implements
			// UIClickListeners. On click, the context receives both the job and the row widget.
			if (mContext instanceof JobResultView.UIClickListeners) {
				jobView.setOnStarClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((JobResultView.UIClickListeners) mContext).onStarClicked((Job) item, jobView);
					}
				});
			}
			view = jobView;
			break;
		case 3:
            view = new GroupHeaderView(mContext).setItem((GroupHeaderItem) item);
			break;
		case 4:
			view = new TextPanelView(mContext).setItem((TextPanelItem) item);
			break;
		case 5:
            view = new MyCVView(mContext).setItem((SimpleCV) item);
			break;
		case 6:
			final JobResultView jobResultView = new JobResultView(mContext, this);
			jobResultView.setItem((Job) item);
			// Unlike type 2, type 6 attaches the star listener without checking the context. A
			// list holding type 6 items must therefore be hosted by a context that implements
			// UIClickListeners, or the click throws ClassCastException.
			jobResultView.setOnStarClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((JobResultView.UIClickListeners) mContext).onStarClicked((Job) item, jobResultView);
                }
            });
			view = jobResultView;
			break;
		case 7:
            view = new MyProfileHeaderView(mContext).setItem((MyProfileHeader) item);
			break;
        case 8:
            view = new SimpleProfileItemView(mContext).setItem((SimpleProfileItem) item);
            break;
        
            
        case 9:
        	view = new ReceivedRecomView(mContext).setItem((Recommendation)item);
        	break;
        	
        case 10:
        	view = new SentRecomView(mContext).setItem((Recommendation)item);
        	break;
        	
        case 11:
            view = new InvitedRecomView(mContext).setItem((InvitedRecommendation) item);
            break;
            
        case 12:
        	view = new AppliedJobView(mContext).setItem((AppliedJob)item);
        	break;            	
            
        case 13:
        	// Types 13 and 38 share JobAlertView. The flag is false for JobAlert items here and
        	// true for NewJobAlert items at type 38, and both pass the row position.
        	view = new JobAlertView(mContext, false, position).setItem((JobAlert)item);
        	break;

        case 14:
            view = new WhoViewedMeEmpView(mContext).setItem((EmployeeView) item, position);
            break;

        case 15:
            view = new WhoViewedMeJSView(mContext).setItem((JobSeekerView) item, position);
            break;

        case 16:
            view = new WhoViewedMeHeaderView(mContext).setItem((WhoViewedMeHeader) item);
            break;
            
        case 17:
        	view = new NotificationView(mContext).setItem((Notification)item);
        	break;

        case 18:
        	view = new NFRecommendedJobsLayout(mContext).setItem((NewsFeedRecJobs)item);
        	break;
        	

        case 19:
        	// The chart item is not bound directly; it is wrapped in a new
        	// CvSearchVisibiltyResponse, which is what this widget's setItem takes.
        	view = new VisibiltyCvSearchChartView(mContext).setItem(new CvSearchVisibiltyResponse((CvSearchVisibiltyChart) item));
        	break;

        case 20:
        	view = new NFJobAlertsLayout(mContext).setItem((NewsFeedJobAlerts) item);
        	break;

        case 21:
        	view = new NFProfileViewersLayout(mContext).setItem((WhoViewedMeResponse) item);
        	break;

        case 22:
        	view = new NFGrowFastLayout(mContext).setItem((NewsFeedFastGrowingResponse) item);
        	break;

        case 23:
        	view = new NFPeopleMayKnowLayout(mContext).setItem((PeopleMayKnowResponse) item);
        	break;

        case 24:
        	view = new NFFBFriendsJobsLayout(mContext).setItem((NewsFeedFBFriendsResponse) item);
        	break;

        case 25:
        	view = new ProfileStatisticsView(mContext).setItem((ViewsResponse) item);
        	break;
        	
        // Takes the same WhoViewedMeHeader model as type 16 but renders it with a different
        // widget, so the code, not the model class, decides the widget.
        case 26:
        	view = new VisibilityCvViewsView(mContext).setItem((WhoViewedMeHeader) item);
        	break;
        	
        case 27:
        	view = new NFCountriesJobAvgSalaryLayout(mContext).setItem((NewsFeedJobAvarageSalary)item);
        	break;

        case 28:
        	view = new NFFJobAppsLayout(mContext).setItem((NewsFeedJobApplicationsResponse) item);
        	break;
        	
        case 29:
        	view = new NFCareerArticlesLayout(mContext).setItem((NewsFeedCareerArticlesResponse)item);
        	break;
        	
        case 30:
        	view = new NFBaytBlogsLayout(mContext).setItem((NewsFeedBaytBlogResponse)item);
        	break;
        	
        case 31:
        	view = new NFCareerArticleListView(mContext).setItem((NewsFeedCareerArticlesResponse.Article)item);
        	break;
        	
        case 32:
            // Type 32 is the only case that recycles. A fresh blog row is built only when no
            // convertView is offered; otherwise the offered row is rebound to the new blog item.
            if (convertView == null) {
                convertView = new NFBaytBlogListView(mContext).setItem((NewsFeedBaytBlogResponse.Blog) item);
            } else {
                // This cast holds because getItemViewType returns 32 for these rows, so the
                // ListView only offers a convertView that was itself built for type 32.
                NFBaytBlogListView v = (NFBaytBlogListView) convertView;
                v.setItem((NewsFeedBaytBlogResponse.Blog) item);
            }
            view = convertView;
            break;
            
        case 33:
        	view = new NFPeopleFollowingView(mContext).setItem((PeopleFollowing)item);
        	break;

        case 34:
        	view = new UpgragePremiumView(mContext);
        	break;
        	
        case 35:
            view = new NFRandomJobAvgSalaryLayout(mContext).setItem((NewsFeedRandomJobAvgSalary)item);
            break;

        case 38:
            view = new JobAlertView(mContext, true, position).setItem((NewJobAlert)item);
            break;

        case 39:
            view = new JobAlertLastCellView(mContext).setItem();
            break;

        case 40:
            JobSearchResult.SuggestedKeyword sk = (JobSearchResult.SuggestedKeyword)item;
            view = new SuggestedKeywordsView(mContext).setItem(sk);
            break;

        case 41:
        	// For types 41, 43 and 44 the list item is itself the widget, so the same View
        	// instance is returned every time that item is shown.
        	view = (CvScoreView) item;
        	break;

        case 42:
            view = new SignInView(mContext);
            break;

        case 43:
            view = (AboutCompanyView) item;
            break;

        case 44:
            view = (HeaderView) item;
            break;

		// Any code without a case, such as 0, 36, 37 or anything above 44, stops rendering with an
		// IllegalArgumentException naming the type.
		default:			
			throw new IllegalArgumentException("No View Found For Type:"
					+ item.getType());

		}

		return view;
	}

	@Override
	public int getType() {
		// Reported when the adapter itself is treated as a ViewType; -1 lies outside the codes
		// getView handles.
		return -1;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getType();
	}

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to lie between 0 and this count minus
        // 1. The count of 45 covers codes 0 through 44, so any code of 45 or more needs this
        // raised.
        return 45;
    }
	@Override
	public boolean isEnabled(final int position) {
		// Each item decides whether its own row is clickable.
		return getItem(position).isEnabled();
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

}
