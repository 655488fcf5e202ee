/*
 * Builds a CV completeness card entirely in its constructor: a two-slice ring chart for the score,
 * a percentage label, the user image loaded from a URL through AQuery, and a link to the
 * missing-fields screen. The score is kept in a final field. The event string is passed on
 * unchanged when the missing-fields screen opens.
 */
package com.dralania.widgets.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralania.R;
import com.dralania.model.ViewType;
import com.dralania.utils.GraphicsUtil;
import com.dralania.utils.ScreenManager;
import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;

public class CvScoreView extends FrameLayout implements ViewType {
	private static final int REQUEST_CODE_MISSING_FIELDS = 1000;
	private final int cvScore;

	public CvScoreView(Context context, int cvScore, String imgUrl, final String event)
	{
		super(context);

		this.cvScore = cvScore;

		LayoutInflater.from(context).inflate(R.layout.view_cv_score, this);

		PieGraph pg = (PieGraph) findViewById(R.id.graph);
		PieSlice slice = new PieSlice();
		// Existing slices are cleared so the ring holds only these two. The first slice takes the
		// score and the second takes the rest up to 100; for example, a score of 70 gives slices
		// of 70 and 30.
		pg.removeSlices();
		slice.setColor(Color.parseColor("#068cdd"));
		slice.setValue(cvScore);
		pg.setThickness(GraphicsUtil.dpToPx(7));
		pg.addSlice(slice);

		slice = new PieSlice();
		slice.setColor(Color.parseColor("#f2f2f2"));
		slice.setValue(100 - cvScore);
		pg.addSlice(slice);

		TextView tvScore = (TextView) findViewById(R.id.tvScore);
		tvScore.setText(getResources().getString(R.string.completenessPercentage, cvScore + "%"));

		AQuery aq = new AQuery(getContext());

		aq.id(findViewById(R.id.itemImageViewCircle)).image(imgUrl);

		// The handler casts the context to Activity so the missing-fields screen can be started
		// with REQUEST_CODE_MISSING_FIELDS. The view must therefore be created with an Activity
		// context.
		findViewById(R.id.tvGoToProfileTab).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenManager.goToMissingCVFieldsScreen((Activity) getContext(), REQUEST_CODE_MISSING_FIELDS, event);
			}
		});

	}

	@Override
	public int getType() {
		return 41;
	}
}
