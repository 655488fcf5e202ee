/*
 * Shows a user's visibility statistics. Creating the view binds the widgets and starts requests
 * for total views, total searches, monthly view statistics and missing CV sections, and each
 * request drives the shared loading view. The monthly statistics arrive as a JSON string. It is
 * parsed into two series, "employersViews" and "PublicViews", each mapping "yyyy-MM-dd" keys to
 * counts. drawChart passes each series to fillMonths, which plots the last six months on its own
 * LineGraph under a row of month labels. If the CV has missing sections, a second request follows
 * and a score card is appended to llMain.
 */
package com.dralania.fragments.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.activites.HomeActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.response.CvSearchesResponse;
import com.dralania.model.response.MissingCVSectionsResponse;
import com.dralania.model.response.PrimaryCVResponse;
import com.dralania.model.response.VisibilitySearchResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.MissingCVSectionsRequest;
import com.dralania.network.requests.PrimaryCVRequest;
import com.dralania.network.requests.TotalSearchesRequest;
import com.dralania.network.requests.ViewsStatisticsRequest;
import com.dralania.network.requests.VisibilitySearchRequest;
import com.dralania.utils.GraphicsUtil;
import com.dralania.utils.Utils;
import com.dralania.widgets.LoadingHelperView;
import com.dralania.widgets.list.CvScoreView;
import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LineGraph;
import com.echo.holographlibrary.LinePoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class ChartFragment extends BaseFragment<HomeActivity> {

    /**
     * graph and llMonths show the employer-views series, while graph2 and llMonths2 show the
     * public-views series.
     */
    private LineGraph graph;
    private TextView tvTotalSearches, tvTotalViews;
    private LinearLayout llMonths;
    private LineGraph graph2;
    private LinearLayout llMain;
    private LinearLayout llMonths2;
    /**
     * All four requests share this view, so what it shows depends on whichever callback showed
     * loading, hid it or offered retry last.
     */
    private LoadingHelperView mLoadingHelperView;

    /**
     * Indexed by Calendar.MONTH, which runs from 0 for January to 11.
     */
    String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};


    public static Fragment newInstance() {
        Fragment fragment = new ChartFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_chart, container, false);
        // initViews also starts every request, so the requests run again each time the view is
        // recreated.
        initViews(parent, savedInstanceState);
        return parent;
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        llMain = (LinearLayout) findViewById(parent, R.id.llMain);
        mLoadingHelperView = (LoadingHelperView) findViewById(parent, R.id.loadingHelperView);

        graph = (LineGraph) parent.findViewById(R.id.graph);
        llMonths = (LinearLayout) parent.findViewById(R.id.llMonths);

        graph2 = (LineGraph) parent.findViewById(R.id.graph2);
        llMonths2 = (LinearLayout) parent.findViewById(R.id.llMonths2);

        tvTotalSearches = (TextView) parent.findViewById(R.id.tvTotalSearches);
        tvTotalViews = (TextView) parent.findViewById(R.id.tvTotalViews);
        // Requests start only after every view field is assigned, because their callbacks write
        // into those fields.
        getData();
        getMissingCVSections();
    }

    /**
     * Two-step chain: a non-null result with missing sections triggers PrimaryCVRequest. A null
     * result offers retry and passes the error text only when the status code is 400 or above.
     */
    private void getMissingCVSections() {
        new MissingCVSectionsRequest(mActivity, null) {
            @Override
            public void onCallBack(String url, MissingCVSectionsResponse result, AjaxStatus status) {
                if (result != null) {

                    if (result.hasMissingSections()) {
                        new PrimaryCVRequest(mActivity, null, null) {
                            @Override
                            public void onCallBack(String url, PrimaryCVResponse result,
                                                   AjaxStatus status) {
                                // The nested request checks the HTTP status as well as null, while
                                // the outer request checks only for a null result.
                                if (status.getCode() == 200 && result != null) {
                                    // The completeness score arrives as text and is parsed to an
                                    // int, with 0 passed as the default.
                                    int score = Utils.parse(result.getCompleteness_score(), 0);

                                    // The card is appended to the end of llMain and no earlier
                                    // card is removed, so each successful run adds another card.
                                    llMain.addView(new CvScoreView(mActivity, score, result.getPhoto_info(), "Complete_missing_CV_sections_from_visibility"));
                                }
                            }
                        }.execute();
                    }

                } else {
                    if (status.getCode() >= 400)
                        mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE, status.getError());
                    else
                        mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);

                }
            }
        }.execute();
    }

    /**
     * Only the statistics response hides the loading view on success, so the two totals callbacks
     * just fill in their text.
     */
    private void getData() {
        getTotalViews();
        getTotalSearches();

        new ViewsStatisticsRequest(getActivity()) {
            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                int resCode = status.getCode();
                // A 200 with a body is parsed and drawn before the loader hides. A 401 means the
                // session ended, and the parent, cast to VisibilityFragment, switches to its
                // logged-out view. Any other outcome offers retry.
                if (resCode == 200 && result != null) {
                    drawChart(parseResult(result));
                    mLoadingHelperView.hide();

                } else if (resCode == 401) //UNAUTHORIZED (SESSION ENDED)
                {
                    mLoadingHelperView.hide();
                    ((VisibilityFragment) (getParentFragment())).showLoggedOutView();

                } else
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
            }
        }.execute();
    }

    private void getTotalSearches() {
        new TotalSearchesRequest(mActivity){
            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, CvSearchesResponse result, AjaxStatus status) {
                // Only a null result counts as failure, and the status code is not checked.
                if (result != null)
                    tvTotalSearches.setText(result.cvSearchs.totalSearch);
                else
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
            }
        }.execute();
    }

    private void getTotalViews() {
        new VisibilitySearchRequest(mActivity, null){
            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, VisibilitySearchResponse result, AjaxStatus status) {
                // Concatenating with "" turns the numeric count into a string, so setText shows it
                // as text rather than treating it as a resource id.
                if (result != null)
                    tvTotalViews.setText("" + result.getPublicProfileViews().getTotalViews());
                else
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
            }
        }.execute();
    }

    /**
     * Gson reads the JSON into a two-level string map, and the raw Map return type lets drawChart
     * receive it unchecked. Malformed JSON makes Gson throw, and nothing here catches it.
     */
    private Map parseResult(String result) {
        Gson gson = new Gson();
        Type mapType = new TypeToken<Map<String, Map<String, String>>>() {
        }.getType();
        Map<String, Map<String, String>> map = gson.fromJson(result, mapType);

        return map;

    }

    /**
     * A missing key yields null, so fillMonths throws on its first map.get. Its catch block
     * swallows the error and that chart gets no line.
     */
    private void drawChart(Map<String, Map<String, String>> map) {
        Map<String, String> empViews = map.get("employersViews");
        Map<String, String> pubViews = map.get("PublicViews");

        fillMonths(empViews, graph, llMonths, getResources().getColor(R.color.bayt_blue));
        fillMonths(pubViews, graph2, llMonths2, getResources().getColor(R.color.greenNewTag));
    }

    private void fillMonths(Map<String, String> map, LineGraph graph, LinearLayout llMonths, int color) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Line line = new Line();
            Calendar calendar = Calendar.getInstance();
            // Setting day 1 before going back five months makes every formatted key end in "-01".
            // It also stops month steps from clamping a late day. For example, when Calendar.MONTH
            // is 1 (February), the loop covers index 8 of the previous year (September) through
            // February.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, -5);
            int value;
            int maxY = 0;
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            // The graph is the label row's width minus 48dp wide and 120dp tall, and it is centred
            // under the labels.
            LinearLayout.LayoutParams graphParams = new LinearLayout.LayoutParams(llMonths.getWidth()-GraphicsUtil.dpToPx(48), GraphicsUtil.dpToPx(120));
            graphParams.gravity = Gravity.CENTER_HORIZONTAL;
            int ptx;
            // Each of the six labels gets an equal slot of ptx pixels. For example, a 600px row
            // gives ptx 100, and point i is placed at 100*i + 50 + 16dp, the slot centre shifted
            // by 16dp.
            ptx = llMonths.getWidth() / 6;
            graph.setLayoutParams(graphParams);
            for (int i = 0; i < 6; i++) {
                // A month with no entry in the map plots as 0.
                if (map.get(format.format(calendar.getTime())) != null)
                    value = Utils.parse(map.get(format.format(calendar.getTime())), 0);
                else
                    value = 0;

                if (value > maxY)
                    maxY = value;

                TextView tv = new TextView(getActivity());
                CalligraphyUtils.applyFontToTextView(getActivity(), tv, getString(R.string.font_title_regular));
                // calendar.get(MONTH) is already 0 to 11, so % 12 leaves the index unchanged.
                tv.setText(monthNames[calendar.get(Calendar.MONTH) % 12]);
                tv.setTextColor(getResources().getColor(R.color.bayt_font_gray));
                tv.setLayoutParams(tvParams);
                tv.setGravity(Gravity.CENTER);

                // Labels are appended without clearing llMonths, so each call adds six more.
                llMonths.addView(tv);
                int pt = llMonths.getWidth();

                LinePoint point = new LinePoint();
                int[] location = new int[2];
                tv.getLocationOnScreen(location);
                point.setX(ptx * i + ptx / 2 + GraphicsUtil.dpToPx(16));
                point.setY(value);
                line.addPoint(point);

                // Steps to the next month for the next point, ending on the current month after
                // six iterations.
                calendar.add(Calendar.MONTH, 1);
            }


            line.setColor(color);
            // The Y range allows 3 above the largest count, so an all-zero series still gets a
            // range of 0 to 3.
            graph.setRangeY(0, maxY + 3);
            graph.addLine(line);
        } catch (Exception e) {
            // Any failure is only logged, so label views and the graph's new layout params added
            // before the failure stay in place.
            e.printStackTrace();
        }
    }


}
