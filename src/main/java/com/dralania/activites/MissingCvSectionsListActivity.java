/*
 * Shows the user's CV score both as a percentage and as a two-slice pie ring: a coloured slice for
 * the score and a transparent slice for the remainder. It also lists up to five missing CV
 * sections taken from the intent, in reverse list order. Callers open it for a result through
 * start.
 */
package com.dralania.activites;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.response.IncompleteCVSectionsResponse.CvSectionsInfo;
import com.dralania.utils.Constants;
import com.dralania.utils.GraphicsUtil;
import com.dralania.utils.Utils;
import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;

import java.util.ArrayList;

public class MissingCvSectionsListActivity extends Activity implements Constants {

    private ArrayList<CvSectionsInfo> cvSectionsInfoList;
    private LinearLayout llMissingSections;
    private TextView tvMyCVScore;
    private int cvScore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_missing_cv_sections_list);

        llMissingSections = (LinearLayout) findViewById(R.id.llMissingSections);
        tvMyCVScore = (TextView) findViewById(R.id.tvMyCVScore);

        // The section list and the score are read together, only when the section extra is
        // present. Without it the score stays 0.
        if (getIntent().hasExtra("EXTRA_MISSING_SECTIONS")) {
            cvSectionsInfoList = (ArrayList<CvSectionsInfo>) getIntent().getSerializableExtra("EXTRA_MISSING_SECTIONS");
            cvScore = getIntent().getIntExtra("EXTRA_CV_SCORE", 0);
        }

        tvMyCVScore.setText(cvScore + "%");

        PieGraph pg = (PieGraph) findViewById(R.id.graph);
        PieSlice slice = new PieSlice();

        //remove previous added slices
        pg.removeSlices();

        slice.setColor(getResources().getColor(R.color.light_bayt_blue));
        // The two slices always add up to 100. A score of 70 gives a coloured slice of 70 and a
        // transparent slice of 30, so 70% of the ring is filled.
        slice.setValue(cvScore);

        pg.setThickness(GraphicsUtil.dpToPx(2));
        pg.addSlice(slice);

        PieSlice remainderSlice = new PieSlice();

        remainderSlice.setColor(Color.TRANSPARENT);
        remainderSlice.setValue(100 - cvScore);
        pg.addSlice(remainderSlice);

        // numberOfSections is the lowest index shown, and the loop walks down from the last item
        // to it. With 8 items it adds indexes 7 through 3 (five rows); with 3 items it adds 2
        // through 0.
        int numberOfSections = 0;
        if (cvSectionsInfoList.size() > 5) {
            numberOfSections = cvSectionsInfoList.size() - 5;
        }

        for (int i = cvSectionsInfoList.size() - 1; i >= numberOfSections; i--) {
            addSection(cvSectionsInfoList.get(i));
        }

    }

    @SuppressLint("SetTextI18n")
    private void addSection(CvSectionsInfo cvSectionsInfo) {
        View view = getLayoutInflater().inflate(R.layout.view_missing_cv_section, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        // The view is inflated without a parent, so these params decide its width and bottom
        // margin when it is added. Each row shows the section text and its score with a "+"
        // suffix.
        params.bottomMargin = GraphicsUtil.dpToPx(12);

        ((TextView) view.findViewById(R.id.tvSectionText)).setText(cvSectionsInfo.getText());
        ((TextView) view.findViewById(R.id.tvSectionScore)).setText(Utils.parse(cvSectionsInfo.getSectionScore(), 1) + "+");

        llMissingSections.addView(view, params);
    }

    @SuppressLint("InlinedApi")
    public static void start(Fragment fragment, ArrayList<CvSectionsInfo> cvSectionsInfos, int cvScore, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), MissingCvSectionsListActivity.class);
        intent.putExtra("EXTRA_MISSING_SECTIONS", cvSectionsInfos);
        intent.putExtra("EXTRA_CV_SCORE", cvScore);
        fragment.startActivityForResult(intent, requestCode);
    }
}
