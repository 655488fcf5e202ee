/*
 * Fetches the questionnaire for the job ID in the fragment arguments, builds one view per
 * question, and posts the user's answers. Once the activity exists, getQuestionnaire loads the
 * questions and addQuestion chooses a layout from each answer-type string. Each question view is
 * tagged with its question ID. When the submit button is tapped, onClick finds each question's
 * view by that tag and runs the matching validator, which shows or hides the error label and
 * appends a QA to the shared answers list. If every question passes, submitForm serialises that
 * list with Gson and sends it. A 200 reply sets RESULT_OK and finishes the activity.
 */
package com.dralania.fragments.questionnaire;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.NewJobAlert;
import com.dralania.model.response.GetQuestionnaireResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.GetQuestionnaireRequest;
import com.dralania.network.requests.SubmitQuestionnaireRequest;
import com.dralania.utils.GraphicsUtil;
import com.dralania.widgets.LoadingHelperView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

public class QuestionnaireFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout llQuestions;
	private TextView tvSubmit;
	private int jobId;
	private GetQuestionnaireResponse qqResponse;
	private LoadingHelperView loadingHelperView;
	/**
	 * Running question number: it is incremented in onCallBack before addQuestion runs, so the
	 * "Qn." label shows the count of numbered questions so far, including the current one.
	 */
	private int qqCounter;
	private RadioGroup rgQQ;
	private LinearLayout llAnswers;
	/**
	 * Cleared at the start of each submit tap and refilled by the validators, so repeated taps do
	 * not pile up duplicate answers.
	 */
	private ArrayList<QA> answers = new ArrayList<>();
	/**
	 * Answer types that get a multi-line text field and are checked by validFreeText; addQuestion
	 * and onClick both use this list, so the two stay in step.
	 */
	ArrayList<String> freeTextTypes = new ArrayList<>(Arrays.asList("10", "3", "7", "8"));

	/**
	 * The ID is stored under "BAYT_EXTRA_ID", the same key onCreate reads back.
	 */
	public static QuestionnaireFragment newInstance(int jobId) {
		QuestionnaireFragment fragment = new QuestionnaireFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("BAYT_EXTRA_ID", jobId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaytApp.trackUIEvent(mActivity, "View_questionnaire");
		jobId = getArguments().getInt("BAYT_EXTRA_ID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_questionnaire, container, false);
		llQuestions = (LinearLayout) view.findViewById(R.id.llQuestions);
		tvSubmit = (TextView) view.findViewById(R.id.tvSubmit);
		loadingHelperView = (LoadingHelperView) view.findViewById(R.id.loadingHelperView);
		tvSubmit.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request starts here, after onCreateView has created loadingHelperView and
		// llQuestions, which both callbacks use.
		getQuestionnaire();
	}

	/**
	 * getting questionnaire API call
	 */
	private void getQuestionnaire() {
		new GetQuestionnaireRequest(mActivity, jobId) {
			@Override
			public void onPreExecute() {
				loadingHelperView.showLoading();
			}

			@Override
			public void onCallBack(String url, GetQuestionnaireResponse result, AjaxStatus status) {
				// Views are built and the loader hidden only on a non-null 200 response.
				if (result != null && status.getCode() == 200) {
					qqResponse = result;
					for (GetQuestionnaireResponse.QuestionnaireQuestion qq : result.getQuestionnaireQuestions()) {
						// Types "13" and "15" get plain text views without a "Qn." label, so they
						// do not advance the number.
						if (!(qq.getAnswerType().equals("13") || qq.getAnswerType().equals("15")))
							qqCounter++;
						addQuestion(qq);
					}
					loadingHelperView.hide();
				}
			}
		}.execute();
	}

	/**
	 * The checks are separate ifs, so a type that matches none of them adds no view, and that
	 * question is then skipped in onClick because no tagged view is found.
	 */
	private void addQuestion(GetQuestionnaireResponse.QuestionnaireQuestion qq) {
		if (qq.getAnswerType().equals("1") || qq.getAnswerType().equals("14"))
			addSingleChoiceQuestion(qq);
		if (qq.getAnswerType().equals("15") || qq.getAnswerType().equals("13")) {
			addText(qq);
		}
		if (qq.getAnswerType().equals("2"))
			addMultipleChoiceQuestion(qq);
		if (freeTextTypes.contains(qq.getAnswerType()))
			addFreeTextQuestion(qq);
	}

	/**
	 * Shows only the question text with no input, so onClick finds the view but none of its type
	 * checks match, and no answer is sent for it.
	 */
	private void addText(GetQuestionnaireResponse.QuestionnaireQuestion qq) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.view_qq_text, null, false);
		// onClick uses this tag with findViewWithTag, so it must equal the question ID; if two
		// questions share an ID, the first view found is used.
		view.setTag(qq.getQuestionId());
		((TextView) view.findViewById(R.id.tvQuestion)).setText(qq.getQuestionText());
		llQuestions.addView(view);
	}

	private void addFreeSingleLineTextQuestion(GetQuestionnaireResponse.QuestionnaireQuestion qq) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.view_qq_free_single_line, null, false);
		view.setTag(qq.getQuestionId());
		((TextView) view.findViewById(R.id.tvQuestion)).setText("Q" + qqCounter + ". " + qq.getQuestionText());
		llQuestions.addView(view);
	}

	private void addMultipleChoiceQuestion(GetQuestionnaireResponse.QuestionnaireQuestion qq) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.view_qq_multiple_choice, null, false);
		view.setTag(qq.getQuestionId());
		((TextView) view.findViewById(R.id.tvQuestion)).setText("Q" + qqCounter + ". " + qq.getQuestionText());
		llAnswers = (LinearLayout) view.findViewById(R.id.llAnswers);
		// Each choice's ID becomes the CheckBox tag, which validMultiChoice reads back as the
		// answer value.
		for (NewJobAlert.IdText idText : qq.getAnswerChoices()) {
			llAnswers.addView(getCheckedBox(idText.getText(), idText.getId()));
		}
		llQuestions.addView(view);
	}

	private void addSingleChoiceQuestion(GetQuestionnaireResponse.QuestionnaireQuestion qq) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.view_qq_single_choice, null, false);
		view.setTag(qq.getQuestionId());
		((TextView) view.findViewById(R.id.tvQuestion)).setText("Q" + qqCounter + ". " + qq.getQuestionText());
		rgQQ = (RadioGroup) view.findViewById(R.id.rgQQ);
		for (NewJobAlert.IdText idText : qq.getAnswerChoices()) {
			rgQQ.addView(getRadioButton(idText.getText(), idText.getId()));
		}
		llQuestions.addView(view);
	}

	private void addFreeTextQuestion(GetQuestionnaireResponse.QuestionnaireQuestion qq) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.view_qq_free_multi_line, null, false);
		view.setTag(qq.getQuestionId());
		((TextView) view.findViewById(R.id.tvQuestion)).setText("Q" + qqCounter + ". " + qq.getQuestionText());
		llQuestions.addView(view);
	}

	/**
	 * The standard radio circle is removed and a selector drawable is placed on the right instead;
	 * the tag carries the choice ID that validSingleChoice reports.
	 */
	private RadioButton getRadioButton(String text, String tag) {
		RadioButton rb = new RadioButton(mActivity);
		rb.setBackgroundResource(R.drawable.rb_gray_white);
		rb.setText(text);
		rb.setTag(tag);
		rb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_rb_filters, 0);
		rb.setButtonDrawable(null);
		rb.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup
				.LayoutParams.WRAP_CONTENT));
		rb.setPadding(GraphicsUtil.dpToPx(22), GraphicsUtil.dpToPx(16),
				GraphicsUtil.dpToPx(22), GraphicsUtil.dpToPx(16));
		rb.setTextColor(getResources().getColor(R.color.bayt_font_black));

		return rb;
	}

	private CheckBox getCheckedBox(String text, String tag) {
		CheckBox cb = new CheckBox(mActivity);
		cb.setBackgroundResource(R.drawable.rb_gray_white);
		cb.setText(text);
		cb.setTag(tag);
		cb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_rb_filters, 0);
		cb.setButtonDrawable(null);
		// RadioGroup.LayoutParams extends LinearLayout.LayoutParams, so these params also fit the
		// LinearLayout the check box is added to.
		cb.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup
				.LayoutParams.WRAP_CONTENT));
		cb.setPadding(GraphicsUtil.dpToPx(22), GraphicsUtil.dpToPx(16),
				GraphicsUtil.dpToPx(22), GraphicsUtil.dpToPx(16));
		cb.setTextColor(getResources().getColor(R.color.bayt_font_black));

		return cb;
	}

	@Override
	public void onClick(View v) {
		answers.clear();
		if (qqResponse != null) {
			boolean isValidForm = true;
			for (GetQuestionnaireResponse.QuestionnaireQuestion qq : qqResponse.getQuestionnaireQuestions()) {
				// Questions whose view is not found are skipped without affecting isValidForm.
				View view = getView().findViewWithTag(qq.getQuestionId());
				if (view != null) {
					if (freeTextTypes.contains(qq.getAnswerType())) {
						// Validation does not stop at the first failure, so every question's error
						// label is updated in the same pass.
						if (!validFreeText(view, qq))
							isValidForm = false;
					}
					if (qq.getAnswerType().equals("1") || qq.getAnswerType().equals("14"))
						if (!validSingleChoice(view, qq))
							isValidForm = false;
					if (qq.getAnswerType().equals("2") && !validMultiChoice(view, qq))
						isValidForm = false;
				}
			}
			if (isValidForm) {
				submitForm();
			}
		}
	}

	/**
	 * Example: checking boxes tagged "a" and "c" stores the answer string ["a","c"] as JSON. An
	 * optional question with nothing checked returns true but adds no answer.
	 */
	private boolean validMultiChoice(View view, GetQuestionnaireResponse.QuestionnaireQuestion qq) {
		view.findViewById(R.id.tvErrorAnswer).setVisibility(View.INVISIBLE);
		LinearLayout llAnswers = (LinearLayout) view.findViewById(R.id.llAnswers);
		boolean atLeastOneChecked = false;
		ArrayList<String> answersList = new ArrayList<>();
		for (int i = 0; i < llAnswers.getChildCount(); i++) {
			View childView = llAnswers.getChildAt(i);
			if (childView instanceof CheckBox && ((CheckBox) childView).isChecked()) {
				answersList.add(childView.getTag().toString());
				atLeastOneChecked = true;
			}
		}

		if (atLeastOneChecked)
			answers.add(new QA(qq.getQuestionId(), new Gson().toJson(answersList)));
		if (!qq.getIsRequired().equals("1"))
			atLeastOneChecked = true;
		else if (!atLeastOneChecked) {
			view.findViewById(R.id.tvErrorAnswer).setVisibility(View.VISIBLE);
		}

		return atLeastOneChecked;
	}

	private void submitForm() {
		BaytApp.trackUIEvent(mActivity, "Complete_questionnaire");
		// The replace calls turn each JSON-string answer back into a raw array. Example: QA("5",
		// ["a"]) serialises as {"questionId":"5","answer":"[\"a\"]"}. Dropping the quote before
		// "[" and after "]" and then every backslash gives {"questionId":"5","answer":["a"]}.
		new SubmitQuestionnaireRequest(mActivity, jobId, new Gson()
				.toJson(answers)
				.replace("\"[", "[")
				.replace("]\"", "]")
				.replace("\\", "")) {
			@Override
			public void onPreExecute() {
				loadingHelperView.showLoading();
			}

			@Override
			public void onCallBack(String url, String result, AjaxStatus status) {
				// On 200 the caller gets RESULT_OK, and on 400 the response body is shown as the
				// message. Any other status offers a retry that runs this same request again.
				if (status.getCode() == 200) {
					loadingHelperView.hide();
					mActivity.setResult(Activity.RESULT_OK);
					mActivity.finish();
				} else if (status.getCode() == 400) {
					loadingHelperView.hide();
					loadingHelperView.showNoData(result);
				} else {
					loadingHelperView.showRetry(this, AbstractRequest.RequestType.GET);
				}
			}
		}.execute();
	}

	/**
	 * The group's checked ID is used to find the selected button inside this question's view, and
	 * its tag becomes the answer. An optional question with no selection is valid and adds
	 * nothing.
	 */
	private boolean validSingleChoice(View view, GetQuestionnaireResponse.QuestionnaireQuestion qq) {
		boolean isValid = true;
		view.findViewById(R.id.tvErrorAnswer).setVisibility(View.INVISIBLE);
		RadioGroup rgQQ = (RadioGroup) view.findViewById(R.id.rgQQ);
		if (rgQQ.getCheckedRadioButtonId() != -1) {
			answers.add(new QA(qq.getQuestionId(), view.findViewById(rgQQ.getCheckedRadioButtonId()).getTag
					().toString()));
		} else if (qq.getIsRequired().equals("1")) {
			view.findViewById(R.id.tvErrorAnswer).setVisibility(View.VISIBLE);
			isValid = false;
		}
		return isValid;
	}

	/**
	 * The text is trimmed before checking. An optional question left blank still passes and is
	 * sent with an empty-string answer, whereas a required blank one shows the error label.
	 */
	private boolean validFreeText(View view, GetQuestionnaireResponse.QuestionnaireQuestion qq) {
		boolean isValid = false;
		view.findViewById(R.id.tvErrorAnswer).setVisibility(View.INVISIBLE);

		EditText et = (EditText) view.findViewById(R.id.etAnswer);
		if (!TextUtils.isEmpty(et.getText().toString().trim()) || !qq.getIsRequired().equals("1")) {
			answers.add(new QA(qq.getQuestionId(), et.getText().toString().trim()));
			isValid = true;
		} else {
			view.findViewById(R.id.tvErrorAnswer).setVisibility(View.VISIBLE);
		}

		return isValid;
	}


	/**
	 * Gson uses the field names as the JSON keys "questionId" and "answer" in the submitted
	 * payload.
	 */
	class QA {
		String questionId;
		String answer;

		public QA(String questionId, String answer) {
			this.questionId = questionId;
			this.answer = answer;
		}
	}
}
