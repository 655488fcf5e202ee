/*
 * Holds one CV as Gson maps it from JSON: flat string fields, plus four keyed JsonObject sections
 * (experiences, education, skills, languages) that stay raw until parse() turns each into a typed
 * list. Callers must run parse() before the list getters or the lookups by id, which otherwise see
 * null. Experiences also get a second, cached ordering by end date, and that ordering backs
 * getExperiences, getCurrentJob and getCurrentCompany. Phone getters clean numbers through
 * formatNumber while the getOrg variants return the raw text, and the rich country lists of
 * iso/text pairs are joined into display strings.
 */
package com.dralania.model.response;

import android.text.TextUtils;

import com.dralania.model.PrimaryCVEducation;
import com.dralania.model.PrimaryCVExam;
import com.dralania.model.PrimaryCVExperiences;
import com.dralania.model.PrimaryCVLanguage;
import com.dralania.model.PrimaryCVRecommendations;
import com.dralania.model.PrimaryCVSkill;
import com.dralania.model.PrimaryCVSpecialties;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PrimaryCVResponse implements Serializable {
	private static final long serialVersionUID = -5729764728055792236L;
	@SerializedName("primary_cv_id")
	private String primary_cv_id;
	/**
	 * Raw section keyed per entry; parseCVEducations reads only the values, so the keys are
	 * dropped.
	 */
	@SerializedName("cv_education")
	private JsonObject cv_education;
	@SerializedName("cv_experiences")
	private JsonObject cv_experiences;
	@SerializedName("cv_skills")
	private JsonObject cv_skills;
	@SerializedName("cv_lang_skills")
	private JsonObject cv_lang_skills;
	@SerializedName("video_info")
	private String video_info;
	@SerializedName("trgt_job_salary_currency")
	private String trgt_job_salary_currency;
	@SerializedName("trgt_job_salary_value")
	private String trgt_job_salary_value;
	@SerializedName("freetext_p")
	private String freetext_p;
	@SerializedName("dependents")
	private String dependents;
	@SerializedName("completeness_score")
	private String completeness_score;
	@SerializedName("visa_status")
	private String visa_status;
	@SerializedName("multi_nationality")
	private String multi_nationality;
	@SerializedName("car_licence_country")
	private String car_licence_country;
	@SerializedName("marital_status")
	private String marital_status;
	@SerializedName("gender")
	private String gender;
	@SerializedName("birthdate_year")
	private String birthdate_year;
	@SerializedName("birthdate_month")
	private String birthdate_month;
	@SerializedName("birthdate_day")
	private String birthdate_day;
	@SerializedName("nationality")
	private String nationality;
	@SerializedName("residence_pr_id")
	private String residence_pr_id;
	@SerializedName("residence_lc_id")
	private String residence_lc_id;
	@SerializedName("photo_info")
	private String photo_info;
	@SerializedName("url")
	private String url;
	@SerializedName("twitter_name")
	private String twitter_name;
	@SerializedName("first_names")
	private String first_names;
	@SerializedName("first_name_ar")
	private String first_name_ar;
	@SerializedName("first_name_la")
	private String first_name_la;
	@SerializedName("last_name")
	private String last_name;
	@SerializedName("last_name_ar")
	private String last_name_ar;
	@SerializedName("last_name_la")
	private String last_name_la;
	@SerializedName("other_email")
	private String other_email;
	@SerializedName("cell_phone")
	private String cell_phone;
	@SerializedName("home_phone")
	private String home_phone;
	@SerializedName("work_phone")
	private String work_phone;
	@SerializedName("fax_number")
	private String fax_number;
	@SerializedName("residence_country")
	private String residence_country;
	@SerializedName("residence_city")
	private String residence_city;
	@SerializedName("address_line1")
	private String address_line1;
	@SerializedName("address_line2")
	private String address_line2;
	@SerializedName("postal_code")
	private String postal_code;
	@SerializedName("po_box")
	private String po_box;
	public String total_experience_in_months;
	@SerializedName("objectives")
	private String objectives;
	@SerializedName("cv_title")
	private String cv_title;
	@SerializedName("cv_trgt_jobs")
	private String cv_trgt_jobs;
	@SerializedName("career_level")
	private String career_level;
	@SerializedName("cv_trgt_locations")
	private String cv_trgt_locations;
	@SerializedName("employment_type")
	private String employment_type;
	@SerializedName("additional_exp_months")
	private String additional_exp_months;
	@SerializedName("last_salary_currency")
	private String last_salary_currency;
	@SerializedName("last_salary_value")
	private String last_salary_value;
	@SerializedName("notice_period")
	private String notice_period;
	@SerializedName("job_status")
	private String job_status;
	@SerializedName("cv_file_name")
	private String cv_file_name;
	@SerializedName("date_modified")
	private String date_modified;
	@SerializedName("hidden_sections")
	private String hidden_sections;
	/**
	 * Built by parseCVExperiences from cv_experiences; stays null until parse() runs with that
	 * section present.
	 */
	private ArrayList<PrimaryCVExperiences> experiences;
	/**
	 * Lazy copy of experiences ordered by end date; sortExperiences builds it once and never
	 * rebuilds it, even when a later parse() replaces experiences.
	 */
	private ArrayList<PrimaryCVExperiences> sortedCvExperiences;
	/**
	 * Like experiences, educations, languages and skills are built by parse() from their
	 * JsonObject sections and stay null without them.
	 */
	private ArrayList<PrimaryCVEducation> educations;
	private ArrayList<PrimaryCVLanguage> languages;
	/**
	 * Unlike the lists above, recommendations and specialties are read by Gson straight from JSON
	 * arrays, so parse() does not touch them.
	 */
	@SerializedName("cv_recommendations")
	private ArrayList<PrimaryCVRecommendations> recommendations;
	@SerializedName("cv_specialties")
	private ArrayList<PrimaryCVSpecialties> specialties;
	private ArrayList<PrimaryCVSkill> skills;

	@SerializedName("exams")
	private PrimaryCVExam[] exams;

	/**
	 * Null when the key is absent, which getResidenceCountry turns into an empty string.
	 */
	@SerializedName("residence_country_rich")
	private ResidenceCountryRich residenceCountryRich;
	/**
	 * Starts empty so the join methods give an empty string until Gson or the setter puts in a
	 * list.
	 */
	@SerializedName("car_licence_country_rich")
	private List<IsoText> carLicenceCountryRich = new ArrayList<IsoText>();
	@SerializedName("multi_nationality_rich")
	private List<IsoText> multiNationalityRich = new ArrayList<IsoText>();

	/**
	 * Each _org value is its own JSON key, kept apart from the field with the same base name;
	 * nothing here converts one into the other.
	 */
	@SerializedName("cv_trgt_jobs_org")
	private String cv_trgt_jobs_org;
	@SerializedName("career_level_org")
	private String career_level_org;
	@SerializedName("cv_trgt_locations_org")
	private String cv_trgt_locations_org;
	@SerializedName("job_status_org")
	private String job_status_org;
	@SerializedName("employment_type_org")
	private String employment_type_org;
	@SerializedName("trgt_job_salary_currency_org")
	private String trgt_job_salary_currency_org;
	@SerializedName("last_salary_currency_org")
	private String last_salary_currency_org;
	@SerializedName("marital_status_org")
	private String marital_status_org;
	@SerializedName("gender_org")
	private String gender_org;
	@SerializedName("visa_status_org")
	private String visa_status_org;

	/**
	 * Order does not matter: each step reads only its own section and writes only its own list.
	 * Calling it again rebuilds those lists, but an already built sorted experience copy stays as
	 * it was.
	 */
	public void parse() {
		parseCVExperiences();
		parseCVEducations();
		parseCVSkill();
		parseCVLanguages();
	}

	public void parseCVExperiences() {
		// A missing section leaves experiences untouched, which is null on a first run.
		if (cv_experiences != null) {
			experiences = new ArrayList<PrimaryCVExperiences>();
			Gson gson = new Gson();
			// Only entry values matter; the keys are discarded.
			for (Map.Entry<String, JsonElement> entry : cv_experiences
					.entrySet()) {
				PrimaryCVExperiences exp = gson.fromJson(entry.getValue(),
						PrimaryCVExperiences.class);
				experiences.add(exp);
			}
			// Uses the natural order of PrimaryCVExperiences, then flips it; because
			// Collections.sort keeps equal items in place, this is also the tie order inside
			// sortExperiences.
			Collections.sort(experiences);
			Collections.reverse(experiences);
		}
	}

	private void parseCVEducations() {
		if (cv_education != null) {
			educations = new ArrayList<PrimaryCVEducation>();
			Gson gson = new Gson();
			// Entries are added in the JsonObject's iteration order, which for Gson follows the
			// key order in the JSON; no sort is applied.
			for (Map.Entry<String, JsonElement> entry : cv_education.entrySet()) {
				PrimaryCVEducation ed = gson.fromJson(entry.getValue(),
						PrimaryCVEducation.class);
				educations.add(ed);
			}
		}
	}

	private void parseCVSkill() {
		if (cv_skills != null) {
			skills = new ArrayList<PrimaryCVSkill>();
			Gson gson = new Gson();
			// Same pattern as educations: values only, JSON order, no sort.
			for (Map.Entry<String, JsonElement> entry : cv_skills.entrySet()) {
				PrimaryCVSkill skl = gson.fromJson(entry.getValue(),
						PrimaryCVSkill.class);
				skills.add(skl);
			}
		}
	}

	private void parseCVLanguages() {
		if (cv_lang_skills != null) {
			languages = new ArrayList<PrimaryCVLanguage>();
			Gson gson = new Gson();
			// Same pattern again, for the language section.
			for (Map.Entry<String, JsonElement> entry : cv_lang_skills
					.entrySet()) {
				PrimaryCVLanguage lang = gson.fromJson(entry.getValue(),
						PrimaryCVLanguage.class);
				languages.add(lang);
			}
		}
	}

	public String getCompleteness_score() {
		return completeness_score;
	}

	public String getJob_status() {
		return job_status;
	}

	public String getLast_salary_currency() {
		return last_salary_currency;
	}

	/**
	 * @return the trgt_job_salary_value
	 */
	public String getTrgt_job_salary_value() {
		return trgt_job_salary_value;
	}

	/**
	 * @return the trgt_job_salary_currency
	 */
	public String getTrgt_job_salary_currency() {
		return trgt_job_salary_currency;
	}

	/**
	 * @return the last_salary_value
	 */
	public String getLast_salary_value() {
		return last_salary_value;
	}

	/**
	 * @return the freetext_p
	 */
	public String getFreetext_p() {
		return freetext_p;
	}

	public String getNotice_period() {
		return notice_period;
	}

	/**
	 * @return the career_level
	 */
	public String getCareer_level() {
		return career_level;
	}

	/**
	 * @return the cv_file_name
	 */
	public String getCv_file_name() {
		return cv_file_name;
	}

	/**
	 * @return the additional_exp_months
	 */
	public String getAdditional_exp_months() {
		return additional_exp_months;
	}

	public String getDate_modified() {
		return date_modified;
	}

	public String getEmployment_type() {
		return employment_type;
	}

	/**
	 * @return the cv_trgt_jobs
	 */
	public String getCv_trgt_jobs() {
		return cv_trgt_jobs;
	}

	/**
	 * @return the cv_trgt_locations
	 */
	public String getCv_trgt_locations() {
		return cv_trgt_locations;
	}

	public String getCv_title() {
		return cv_title;
	}

	/**
	 * @return the video_info
	 */
	public String getVideo_info() {
		return video_info;
	}

	/**
	 * @return the car_licence_country
	 */
	public String getCar_licence_country() {
		// Strips every '[' and ']' and turns each '@' into a space, so "[a@b]" becomes "a b"; null
		// stays null.
		return car_licence_country != null ? car_licence_country.replaceAll(
				"\\[", "").replaceAll("\\]", "").replaceAll("@", " ")
				: car_licence_country;
	}

	/**
	 * @return the hidden_sections
	 */
	public String getHidden_sections() {
		return hidden_sections;
	}

	/**
	 * @return the residence_lc_id
	 */
	public String getResidence_lc_id() {
		return residence_lc_id;
	}

	/**
	 * @return the last_name
	 */
	public String getLast_name() {
		return last_name;
	}

	/**
	 * @return the multi_nationality
	 */
	public String getMulti_nationality() {
		// Same cleanup as getCar_licence_country, but null gives an empty string instead of null.
		return multi_nationality != null ? multi_nationality.replaceAll(
				"\\[", "").replaceAll("\\]", "").replaceAll("@", " ") : "";
	}

	/**
	 * Joins each entry's text with ", " and puts no separator before the first; an empty list
	 * gives "" and a null text appends the word null.
	 */
	public String getMulti_nationality_rich() {
		StringBuilder sb = new StringBuilder();

		boolean firstTime=true;
		for (Iterator<IsoText> iterator = multiNationalityRich.iterator(); iterator
				.hasNext();) {
			IsoText token = iterator.next();
			if(firstTime){
				firstTime=false;
			}else{
				sb.append(", ");	
			}
			
			
			sb.append(token.getText());

		}
		return sb.toString();
	}

	/**
	 * Returns the live list, so changes made by the caller change this response.
	 */
	public List<IsoText> getCar_licence_country_rich() {
		return carLicenceCountryRich;
	}

	/**
	 * Same ", " join as getMulti_nationality_rich, over the licence countries' text values.
	 */
	public String getDriveCountryAsTextJioined() {

		StringBuilder sb = new StringBuilder();
		boolean firstTime=true;
		for (Iterator<IsoText> iterator = carLicenceCountryRich.iterator(); iterator
				.hasNext();) {
			IsoText token = iterator.next();
			
			if(firstTime){
				firstTime=false;
			}else{
				sb.append(", ");	
			}
			sb.append(token.getText());

		}
		return sb.toString();

	}

	/**
	 * Joins the iso values with two spaces between them; for iso values x and y the result is "x
	 * y".
	 */
	public String getDriveCountryAsIsoJioined() {

		StringBuilder sb = new StringBuilder();
		boolean firstTime=true;
		for (Iterator<IsoText> iterator = carLicenceCountryRich.iterator(); iterator
				.hasNext();) {
			IsoText token = iterator.next();
			if(firstTime){
				firstTime=false;
			}else{
				sb.append("  ");	
			}
			
			sb.append(token.getIso());

		}
		return sb.toString();

	}

	/**
	 * Same two-space join, over the nationality iso values.
	 */
	public String getMultiNationalityIsoJioined() {

		StringBuilder sb = new StringBuilder();
		boolean firstTime=true;
		for (Iterator<IsoText> iterator = multiNationalityRich.iterator(); iterator
				.hasNext();) {
			IsoText token = iterator.next();
			if(firstTime){
				firstTime=false;
			}else{
				sb.append("  ");	
			}
			
			sb.append(token.getIso());

		}
		return sb.toString();

	}

	/**
	 * Formatted form of cell_phone; getCell_phone and getOrgCellPhone both return it unchanged.
	 */
	public String getFormattedCell_phone() {
		return formatNumber(cell_phone);
	}

	public String getCell_phone() {
		return cell_phone;
	}

	/**
	 * @return the first_name_ar
	 */
	public String getFirst_name_ar() {
		return first_name_ar;
	}

	/**
	 * @return the last_name_ar
	 */
	public String getLast_name_ar() {
		return last_name_ar;
	}

	/**
	 * @return the first_names
	 */
	public String getFirst_names() {
		return first_names;
	}

	/**
	 * @return the residence_country
	 */
	public String getResidence_country() {
		return residence_country;
	}

	/**
	 * Returns "" when no residence_country_rich object came in.
	 */
	public String getResidenceCountry() {
		return residenceCountryRich != null ? residenceCountryRich.getCountry()
				: "";
	}

	/**
	 * @return the other_email
	 */
	public String getOther_email() {
		return other_email;
	}

	/**
	 * @return the first_name_la
	 */
	public String getFirst_name_la() {
		return first_name_la;
	}

	/**
	 * @return the photo_info
	 */
	public String getPhoto_info() {
		return photo_info;
	}

	/**
	 * @return the marital_status
	 */
	public String getMarital_status() {
		return marital_status;
	}

	/**
	 * @return the address_line1
	 */
	public String getAddress_line1() {
		return address_line1;
	}

	public String getVisa_status() {
		return visa_status;
	}

	/**
	 * @return the address_line2
	 */
	public String getAddress_line2() {
		return address_line2;
	}

	/**
	 * @return the last_name_la
	 */
	public String getLast_name_la() {
		return last_name_la;
	}

	/**
	 * Unlike getCell_phone, this returns the formatted value; getOrgHomePhone gives the raw one.
	 */
	public String getHome_phone() {

		return formatNumber(home_phone);
	}

	/**
	 * @return the dependents
	 */
	public String getDependents() {
		return dependents;
	}

	/**
	 * @return the gender
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * @return the po_box
	 */
	public String getPo_box() {
		return po_box;
	}

	/**
	 * Formatted value; getOrgWorkPhone gives the raw one.
	 */
	public String getWork_phone() {
		return formatNumber(work_phone);
	}

	/**
	 * @return the birthdate_day
	 */
	public String getBirthdate_day() {
		return birthdate_day;
	}

	/**
	 * @return the postal_code
	 */
	public String getPostal_code() {
		return postal_code;
	}

	/**
	 * @return the primary_cv_id
	 */
	public String getPrimary_cv_id() {
		return primary_cv_id;
	}

	/**
	 * @return the residence_city
	 */
	public String getResidence_city() {
		return residence_city;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return the twitter_name
	 */
	public String getTwitter_name() {
		return twitter_name;
	}

	/**
	 * @return the birthdate_month
	 */
	public String getBirthdate_month() {
		return birthdate_month;
	}

	/**
	 * Formatted value; getOrgFax gives the raw one.
	 */
	public String getFax_number() {
		return formatNumber(fax_number);
	}

	/**
	 * @return the birthdate_year
	 */
	public String getBirthdate_year() {
		return birthdate_year;
	}

	/**
	 * @return the nationality
	 */
	public String getNationality() {
		return nationality;
	}

	/**
	 * @return the residence_pr_id
	 */
	public String getResidence_pr_id() {
		return residence_pr_id;
	}

	public PrimaryCVExam[] getExams() {
		return exams;
	}

	/**
	 * Builds the sorted copy on first call and returns that cached list, not experiences; gives
	 * null when experiences is null or empty and no copy was built before.
	 */
	public ArrayList<PrimaryCVExperiences> getExperiences() {
		sortExperiences();
		return sortedCvExperiences;
	}

	/**
	 * Raw section, before parsing.
	 */
	public JsonObject getCv_education() {
		return cv_education;
	}

	public ArrayList<PrimaryCVEducation> getEducations() {
		return educations;
	}

	public ArrayList<PrimaryCVSkill> getSkills() {
		return skills;
	}

	public ArrayList<PrimaryCVLanguage> getLanguages() {
		return languages;
	}

	public String getCurrentJob() {
		// The guard skips a call, though sortExperiences itself also returns early once the copy
		// exists.
		if (sortedCvExperiences == null) {
			sortExperiences();
		}
		// The first element is the latest-ending experience, or one with no readable end year;
		// null when there are no experiences.
		return sortedCvExperiences != null && !sortedCvExperiences.isEmpty() ? sortedCvExperiences
				.get(0).getPosition() : null;
	}

	// A missing or unreadable end value counts as ongoing, so it sorts as the latest
	private static int parseEnd(String value) {
		// Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, so
		// all of these land in the catch: "2019" gives 2019, "abc" gives Integer.MAX_VALUE.
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
	}

	// Orders experiences by end year, then end month, latest first
	private void sortExperiences() {
		// Runs at most once: after the copy exists later calls return at once, and with no
		// experiences nothing is built.
		if (experiences != null && !experiences.isEmpty()
				&& sortedCvExperiences == null) {
			// Sorts a copy so experiences keeps the order set by parseCVExperiences.
			sortedCvExperiences = new ArrayList<PrimaryCVExperiences>(
					experiences);
			Collections.sort(sortedCvExperiences,
					new Comparator<PrimaryCVExperiences>() {

						@Override
						public int compare(PrimaryCVExperiences l,
								PrimaryCVExperiences r) {
							// s stays 0 when both ends are equal or any exception is thrown, so
							// such pairs keep their prior order.
							int s = 0;
							try {
								// year1 comes from r and year2 from l, which puts l first when l
								// ends later. For example, l ending 2020 and r ending 2018 give
								// year1=2018 < year2=2020, so -1, and l comes first.
								int year1 = parseEnd(r.getEnd_year());
								int year2 = parseEnd(l.getEnd_year());
								// Months are compared only when the years are equal, reusing the
								// same two variables; two missing years both become
								// Integer.MAX_VALUE and fall through to the months.
								if (year1 == year2) {
									year1 = parseEnd(r.getEnd_month());
									year2 = parseEnd(l.getEnd_month());

								}
								if (year1 < year2) {
									s = -1;
								} else if (year1 != year2) {
									s = 1;
								}
							} catch (Exception e) {
							}
							return s;
						}

					});
		}
	}

	/**
	 * Calls sortExperiences without a guard, relying on its early return once the copy exists;
	 * returns the company of the first sorted entry, or null.
	 */
	public String getCurrentCompany() {
		sortExperiences();
		return sortedCvExperiences != null && !sortedCvExperiences.isEmpty() ? sortedCvExperiences
				.get(0).getCompany_name() : null;
	}

	/**
	 * Plain concatenation, so a null part shows as the text null: first_names "A" with a null
	 * last_name gives "A null".
	 */
	public String getFullName() {
		return first_names + " " + last_name;
	}

	/**
	 * Removes every '@', then adds a leading '+' to an all-digit number unless it starts with
	 * "00"; a number that had '+' keeps it. For example, "971@50123" becomes "97150123" and then
	 * "+97150123", "0044123" stays as it is, and "+12 34" is not all digits, so it returns as "+12
	 * 34". Null is returned unchanged.
	 */
	public static String formatNumber(String f) {
		if (f != null) {
			f = f.replaceAll("@", "");
			// The '+' is taken off first so the digit check sees only the rest.
			boolean hadPlus = f.startsWith("+");
			if (hadPlus) {
				f = f.substring(1);
			}
			// The empty check is needed because TextUtils.isDigitsOnly is true for an empty
			// string; a lone "+" reaches here as "" and the else branch puts the '+' back.
			if (!f.isEmpty() && TextUtils.isDigitsOnly(f)) {

				if (!f.startsWith("00") && !f.startsWith("+")) {
					f = "+" + f;

				}
			} else if (hadPlus) {
				// Restores the '+' removed above when the rest is not plain digits.
				f = "+" + f;
			}
		}
		return f;
	}

	/**
	 * @return the specialties
	 */
	public ArrayList<PrimaryCVSpecialties> getSpecialties() {
		return specialties;
	}

	/**
	 * @param specialties
	 *            the specialties to set
	 */
	public void setSpecialties(ArrayList<PrimaryCVSpecialties> specialties) {
		this.specialties = specialties;
	}

	/**
	 * @return the recommendations
	 */
	public ArrayList<PrimaryCVRecommendations> getRecommendations() {
		return recommendations;
	}

	/**
	 * @param recommendations
	 *            the recommendations to set
	 */
	public void setRecommendations(
			ArrayList<PrimaryCVRecommendations> recommendations) {
		this.recommendations = recommendations;
	}

	/**
	 * @return the residenceCountryRich
	 */
	public ResidenceCountryRich getResidenceCountryRich() {
		return residenceCountryRich;
	}

	/**
	 * Non-static inner class holding one pair of iso and text values, the element type of both
	 * rich country lists.
	 */
	class IsoText implements Serializable {
		@SerializedName("iso")
		private String iso;
		@SerializedName("text")
		private String text;

		public String getIso() {
			return iso;
		}

		public void setIso(String iso) {
			this.iso = iso;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

	}

	/**
	 * Raw cell_phone, the same value getCell_phone returns.
	 */
	public String getOrgCellPhone() {
		return cell_phone;
	}

	public String getOrgHomePhone() {
		return home_phone;
	}

	public String getOrgWorkPhone() {
		return work_phone;
	}

	public String getOrgFax() {
		return fax_number;
	}

	public String getObjectives() {
		return objectives;
	}

	/**
	 * @return the cv_trgt_jobs_org
	 */
	public String getCv_trgt_jobs_org() {
		return cv_trgt_jobs_org;
	}

	/**
	 * @return the career_level_org
	 */
	public String getCareer_level_org() {
		return career_level_org;
	}

	/**
	 * @return the cv_trgt_locations_org
	 */
	public String getCv_trgt_locations_org() {
		return cv_trgt_locations_org;
	}

	/**
	 * @return the job_status_org
	 */
	public String getJob_status_org() {
		return job_status_org;
	}

	/**
	 * @param job_status_org
	 *            the job_status_org to set
	 */
	public void setJob_status_org(String job_status_org) {
		this.job_status_org = job_status_org;
	}

	/**
	 * @return the employment_type_org
	 */
	public String getEmployment_type_org() {
		return employment_type_org;
	}

	/**
	 * @param employment_type_org
	 *            the employment_type_org to set
	 */
	public void setEmployment_type_org(String employment_type_org) {
		this.employment_type_org = employment_type_org;
	}

	/**
	 * @return the trgt_job_salary_currency_org
	 */
	public String getTrgt_job_salary_currency_org() {
		return trgt_job_salary_currency_org;
	}

	/**
	 * @param trgt_job_salary_currency_org
	 *            the trgt_job_salary_currency_org to set
	 */
	public void setTrgt_job_salary_currency_org(
			String trgt_job_salary_currency_org) {
		this.trgt_job_salary_currency_org = trgt_job_salary_currency_org;
	}

	/**
	 * @return the last_salary_currency_org
	 */
	public String getLast_salary_currency_org() {
		return last_salary_currency_org;
	}

	/**
	 * @param last_salary_currency_org
	 *            the last_salary_currency_org to set
	 */
	public void setLast_salary_currency_org(String last_salary_currency_org) {
		this.last_salary_currency_org = last_salary_currency_org;
	}

	/**
	 * Same live list as getCar_licence_country_rich.
	 */
	public List<IsoText> getCarLicenceCountryRich() {
		return carLicenceCountryRich;
	}

	public void setCarLicenceCountryRich(List<IsoText> carLicenceCountryRich) {
		this.carLicenceCountryRich = carLicenceCountryRich;
	}

	public List<IsoText> getMultiNationalityRich() {
		return multiNationalityRich;
	}

	public void setMultiNationalityRich(List<IsoText> multiNationalityRich) {
		this.multiNationalityRich = multiNationalityRich;
	}

	/**
	 * @return the marital_status_org
	 */
	public String getMarital_status_org() {
		return marital_status_org;
	}

	/**
	 * @param marital_status_org
	 *            the marital_status_org to set
	 */
	public void setMarital_status_org(String marital_status_org) {
		this.marital_status_org = marital_status_org;
	}

	/**
	 * @return the visa_status_org
	 */
	public String getVisa_status_org() {
		return visa_status_org;
	}

	/**
	 * @param visa_status_org
	 *            the visa_status_org to set
	 */
	public void setVisa_status_org(String visa_status_org) {
		this.visa_status_org = visa_status_org;
	}

	/**
	 * Linear search over parse() output; the first match wins, and the result is null when none
	 * matches. getSkills is null before parse() or without a cv_skills section, so run parse()
	 * first.
	 */
	public PrimaryCVSkill getSkillById(String skillId) {

		for (PrimaryCVSkill skill : getSkills()) {
			if (skill.getId().equals(skillId)) {
				return skill;
			}
		}
		return null;
	}

	/**
	 * Searches the sorted copy from getExperiences, so the first match in end-date order is
	 * returned; null if none.
	 */
	public PrimaryCVExperiences getExperienceById(String expId) {

		for (PrimaryCVExperiences experiences : getExperiences()) {
			if (experiences.getId().equals(expId)) {
				return experiences;
			}
		}
		return null;
	}

	/**
	 * Searches educations in JSON order; it needs parse() first, like getSkillById.
	 */
	public PrimaryCVEducation getEducationById(String eduId) {

		for (PrimaryCVEducation education : getEducations()) {
			if (education.getId().equals(eduId)) {
				return education;
			}
		}
		return null;
	}

	public String getGender_org() {
		return gender_org;
	}

	public void setGender_org(String gender_org) {
		this.gender_org = gender_org;
	}

	/**
	 * Builds a new ContactInfoModel from this response on each call.
	 */
	public ContactInfoModel getContactModel() {
		return new ContactInfoModel(this);
	}

}
