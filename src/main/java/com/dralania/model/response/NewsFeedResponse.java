/*
 * Gathers each section of a news feed reply into one Serializable object, with each field filled
 * by Gson from its own JSON key. The sections are independent: any key the reply omits leaves its
 * field null, and the getters return the stored arrays and objects as they are. Only
 * getPeopleFollowing filters, returning null unless its section is present and reports itself
 * valid, so callers test a single null.
 */
package com.dralania.model.response;

import com.dralania.model.AppliedJob;
import com.dralania.model.CvSearchVisibiltyChart;
import com.dralania.model.JobAlert;
import com.dralania.model.PeopleMayKnow;
import com.dralania.model.RecommendedJob;
import com.dralania.model.newsfeed.NewsFeedBaytBlogResponse;
import com.dralania.model.newsfeed.NewsFeedCareerArticlesResponse;
import com.dralania.model.newsfeed.NewsFeedFBFriendsResponse;
import com.dralania.model.newsfeed.NewsFeedFastGrowingResponse;
import com.dralania.model.newsfeed.NewsFeedJobAvarageSalary;
import com.dralania.model.newsfeed.PeopleFollowing;
import com.dralania.model.newsfeed.PublicProfileViews;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsFeedResponse implements Serializable {

    @SerializedName("recJobs")
    private RecommendedJob[] recommendedJobs;

    /**
     * The JSON key searchKeyword fills this chart field, so the key and the field name differ, and
     * the annotation alone links them.
     */
    @SerializedName("searchKeyword")
    private CvSearchVisibiltyChart cvSearchVisibiltyChart;

    @SerializedName("alertJob")
    private JobAlert[] jobAlerts;


    /**
     * Fills a WhoViewedMeResponse object from the profileViewers section of the feed.
     */
    @SerializedName("profileViewers")
    private WhoViewedMeResponse whoViewedMeResponse;

    @SerializedName("fastGrowing")
    private NewsFeedFastGrowingResponse newsFeedFastGrowingResponse;

    @SerializedName("fbReferJobs")
    private NewsFeedFBFriendsResponse.FriendJob[] newsFeedFBFriendJobs;

    /**
     * The key is spelled peoplMayKnow and must keep that exact spelling to match the JSON.
     */
    @SerializedName("peoplMayKnow")
    private PeopleMayKnow[] peopleMayKnows;

    /**
     * ppViewsIndustry and ppViewsCountry use the same SimpleView element type from ViewsResponse
     * and differ only in their JSON key.
     */
    @SerializedName("ppViewsIndustry")
    private ViewsResponse.SimpleView[] ppViewsIndustry;
    @SerializedName("ppViewsCountry")
    private ViewsResponse.SimpleView[] ppViewsCountry;
    @SerializedName("ppViews")
    private PublicProfileViews publicProfileViews;
    @SerializedName("jobAvgSalary")
    private NewsFeedJobAvarageSalary jobAvarageSalary;
    @SerializedName("jobApplication")
    private AppliedJob[] jobApplications;


    @SerializedName("peopleFollowing")
    private PeopleFollowing peopleFollowing;

    @SerializedName("careerArticles")
    private NewsFeedCareerArticlesResponse.Article[] careerArticles;

    @SerializedName("baytBlogs")
    private NewsFeedBaytBlogResponse.Blog[] baytBlogs;


    /**
     * Fixed serialization version, so Java deserialization rejects a stream whose stored id
     * differs from this value.
     */
    private static final long serialVersionUID = 4787112243095862495L;

    public RecommendedJob[] getRecommendedJobs() {
        return recommendedJobs;
    }

    public CvSearchVisibiltyChart getCvSearchVisibiltyChart() {
        return cvSearchVisibiltyChart;
    }

    public JobAlert[] getJobAlerts() {
        return jobAlerts;
    }

    public WhoViewedMeResponse getWhoViewedMeResponse() {
        return whoViewedMeResponse;
    }

    public NewsFeedFastGrowingResponse getNewsFeedFastGrowingResponse() {

        return newsFeedFastGrowingResponse;
    }

    public PeopleMayKnow[] getPeopleMayKnows() {
        return peopleMayKnows;
    }

    public NewsFeedFBFriendsResponse.FriendJob[] getNewsFeedFBFriendsJobs() {
        return newsFeedFBFriendJobs;
    }

    public ViewsResponse.SimpleView[] getPpViewsIndustry() {
        return ppViewsIndustry;
    }

    public ViewsResponse.SimpleView[] getPpViewsCountry() {
        return ppViewsCountry;
    }

    public PublicProfileViews getPublicProfileViews() {
        return publicProfileViews;
    }

    public NewsFeedJobAvarageSalary getJobAvarageSalary() {
        return jobAvarageSalary;
    }

    public AppliedJob[] getJobApplications() {
        return jobApplications;
    }

    public NewsFeedCareerArticlesResponse.Article[] getCareerArticles() {
        return careerArticles;
    }

    public NewsFeedBaytBlogResponse.Blog[] getBaytBlogs() {
        return baytBlogs;
    }

    /**
     * Returns null for a section that is present but invalid, so any non-null result has already
     * passed isValid.
     */
    public PeopleFollowing getPeopleFollowing() {
        return (peopleFollowing != null && peopleFollowing.isValid()) ? peopleFollowing : null;
    }
}
