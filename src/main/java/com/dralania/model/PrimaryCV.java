/*
 * Holds one candidate CV's profile as a flat, mutable bean: every instance field is a String
 * except residenceCountryRich, and each has a plain getter and setter with no validation,
 * conversion or defaulting. Fields are declared in scattered groups between their accessors, but
 * where a field is declared has no effect on behaviour. Several values come in pairs with an _org
 * twin, such as career_level and career_level_org; the two members are stored separately and
 * nothing here keeps them in step. Numbers and dates stay as text, so parsing and null handling
 * fall to callers.
 */
package com.dralania.model;

import com.dralania.model.response.ResidenceCountryRich;

import java.io.Serializable;

/**
 * No constructor is declared, so Java supplies the no-arg one and a new instance has every field
 * null until a setter runs. It implements Serializable without writeObject or readObject, so
 * default Java serialization writes and restores every instance field, including
 * residenceCountryRich. No field carries a name annotation, so a reflection-based mapper uses the
 * field names as written, and renaming a field changes its external key.
 */
public class PrimaryCV implements Serializable {
    
    /**
     * Pinned version for Java serialization: a stream written under a different value fails to
     * read back with InvalidClassException. Adding a field while keeping this number stays
     * compatible, and the new field reads back as null from older streams.
     */
    private static final long serialVersionUID = 8422987441895053803L;
    /**
     * Stored apart from career_level; setting one never changes the other, so code that shows or
     * sends both must set both.
     */
    private String career_level_org;

    public String getLast_salary_currency_org() {
        return last_salary_currency_org;
    }

    /**
     * Like every setter here, stores the argument as given, including null or an empty string,
     * with no trimming or checks.
     */
    public void setLast_salary_currency_org(String last_salary_currency_org) {
        this.last_salary_currency_org = last_salary_currency_org;
    }

    public String getTrgt_job_salary_currency_org() {
        return trgt_job_salary_currency_org;
    }

    public void setTrgt_job_salary_currency_org(String trgt_job_salary_currency_org) {
        this.trgt_job_salary_currency_org = trgt_job_salary_currency_org;
    }

    public String getJob_status_org() {
        return job_status_org;
    }

    public void setJob_status_org(String job_status_org) {
        this.job_status_org = job_status_org;
    }

    /**
     * Returns the stored reference itself, so changes made through it show up in this CV.
     */
    public ResidenceCountryRich getResidenceCountryRich() {
        return residenceCountryRich;
    }

    /**
     * Keeps the caller's object rather than a copy; Java serialization of this CV succeeds only if
     * that object is serializable or the field is null.
     */
    public void setResidenceCountryRich(ResidenceCountryRich residenceCountryRich) {
        this.residenceCountryRich = residenceCountryRich;
    }


    /**
     * Paired with cv_trgt_jobs, as cv_trgt_locations_org is with cv_trgt_locations; each member of
     * a pair is set on its own.
     */
    private String cv_trgt_jobs_org;
    /**
     * Each currency _org field sits beside a plain currency field declared further down; neither
     * setter touches the other.
     */
    private String last_salary_currency_org;
    private String trgt_job_salary_currency_org;
    private String job_status_org;

    public String getCareer_level_org() {
        return career_level_org;
    }

    public void setCareer_level_org(String career_level_org) {
        this.career_level_org = career_level_org;
    }

    public String getCv_trgt_jobs_org() {
        return cv_trgt_jobs_org;
    }

    public void setCv_trgt_jobs_org(String cv_trgt_jobs_org) {
        this.cv_trgt_jobs_org = cv_trgt_jobs_org;
    }

    /**
     * Kept as text, so comparing it with another id needs equals rather than ==; no format is
     * enforced.
     */
    private String primary_cv_id;
    private String cv_file_name;
    private String cv_title;
    private String freetext_p;
    /**
     * Names exist in several variants (first_name_ar, first_names, first_name_la and the matching
     * last-name fields); nothing here picks or combines them, so whoever displays a name chooses
     * which variant to read and what to do when it is null.
     */
    private String first_name_ar;
    private String last_name_ar;
    private String first_names;
    private String last_name;
    private String multi_nationality;
    private String po_box;
    private String postal_code;
    private String last_name_la;
    /**
     * Phone and fax numbers are free text; no digit, length or country-code check is applied.
     */
    private String cell_phone;
    private String home_phone;
    private String work_phone;
    private String fax_number;
    private String url;
    private String twitter_name;
    private String address_line1;
    private String address_line2;
    private String gender;
    /**
     * A count held as a String; callers must parse it and handle null or non-numeric text before
     * doing arithmetic.
     */
    private String additional_exp_months;
    private String career_level;
    private String nationality;
    private String visa_status;
    private String notice_period;
    private String cv_trgt_jobs;
    private String residence_country;
    private String residence_city;
    private String residence_pr_id;
    private String residence_lc_id;
    /**
     * Stored exactly as received; no date parsing happens here, so its format is whatever the
     * producer wrote.
     */
    private String date_modified;
    private String marital_status;
    private String dependents;
    private String car_licence_country;
    private String objectives;
    private String video_info;
    private String first_name_la;
    private String photo_info;
    /**
     * A score kept as text; no range is enforced, so any value is stored unchanged.
     */
    private String completeness_score;
    /**
     * The only non-String field, so its own class decides whether default serialization of a
     * PrimaryCV can succeed while it is set.
     */
    private ResidenceCountryRich residenceCountryRich;
    /**
     * The birth date is split into birthdate_day, birthdate_month and birthdate_year (declared
     * much further down); the three are set independently and never checked to form a real date,
     * so a day of 31 with a month of 2 is stored as given.
     */
    private String birthdate_day;
    private String birthdate_month;

    public String getJob_status() {
        return job_status;
    }

    public void setJob_status(String job_status) {
        this.job_status = job_status;
    }

    public String getCv_trgt_locations_org() {
        return cv_trgt_locations_org;
    }

    public void setCv_trgt_locations_org(String cv_trgt_locations_org) {
        this.cv_trgt_locations_org = cv_trgt_locations_org;
    }

    private String cv_trgt_locations_org;
    /**
     * Independent of job_status_org; each keeps whatever its own setter last stored.
     */
    private String job_status;
    private String cv_trgt_locations;

    public String getEmployment_type_org() {
        return employment_type_org;
    }

    public void setEmployment_type_org(String employment_type_org) {
        this.employment_type_org = employment_type_org;
    }

    /**
     * Each salary is split into a value and a currency, both Strings; nothing ties a value to its
     * currency, so one may be set while the other stays null, and text such as 1,500 or 1500.00 is
     * stored as is.
     */
    private String last_salary_currency;
    private String trgt_job_salary_value;
    private String trgt_job_salary_currency;
    private String last_salary_value;
    private String employment_type;
    private String employment_type_org;
    /**
     * Held as one String; no splitting or parsing of its contents happens here.
     */
    private String hidden_sections;


    public String getCompleteness_score() {
        return completeness_score;
    }

    public void setCompleteness_score(String completeness_score) {
        this.completeness_score = completeness_score;
    }

    public String getLast_salary_currency() {
        return last_salary_currency;
    }

    public void setLast_salary_currency(String last_salary_currency) {
        this.last_salary_currency = last_salary_currency;
    }

    public String getTrgt_job_salary_value() {
        return trgt_job_salary_value;
    }

    public void setTrgt_job_salary_value(String trgt_job_salary_value) {
        this.trgt_job_salary_value = trgt_job_salary_value;
    }

    public String getTrgt_job_salary_currency() {
        return trgt_job_salary_currency;
    }

    public void setTrgt_job_salary_currency(String trgt_job_salary_currency) {
        this.trgt_job_salary_currency = trgt_job_salary_currency;
    }

    public String getLast_salary_value() {
        return last_salary_value;
    }

    public void setLast_salary_value(String last_salary_value) {
        this.last_salary_value = last_salary_value;
    }

    public String getFreetext_p() {
        return freetext_p;
    }

    public void setFreetext_p(String freetext_p) {
        this.freetext_p = freetext_p;
    }

    public String getNotice_period() {
        return notice_period;
    }

    public void setNotice_period(String notice_period) {
        this.notice_period = notice_period;
    }

    public String getCareer_level() {
        return career_level;
    }

    public void setCareer_level(String career_level) {
        this.career_level = career_level;
    }

    public String getCv_file_name() {
        return cv_file_name;
    }

    public void setCv_file_name(String cv_file_name) {
        this.cv_file_name = cv_file_name;
    }

    public String getAdditional_exp_months() {
        return additional_exp_months;
    }

    public void setAdditional_exp_months(String additional_exp_months) {
        this.additional_exp_months = additional_exp_months;
    }

    public String getDate_modified() {
        return date_modified;
    }

    public void setDate_modified(String date_modified) {
        this.date_modified = date_modified;
    }

    public String getEmployment_type() {
        return employment_type;
    }

    public void setEmployment_type(String employment_type) {
        this.employment_type = employment_type;
    }

    public String getCv_trgt_jobs() {
        return cv_trgt_jobs;
    }

    public void setCv_trgt_jobs(String cv_trgt_jobs) {
        this.cv_trgt_jobs = cv_trgt_jobs;
    }

    public String getCv_trgt_locations() {
        return cv_trgt_locations;
    }

    public void setCv_trgt_locations(String cv_trgt_locations) {
        this.cv_trgt_locations = cv_trgt_locations;
    }

    public String getCv_title() {
        return cv_title;
    }

    public void setCv_title(String cv_title) {
        this.cv_title = cv_title;
    }

    public String getVideo_info() {
        return video_info;
    }

    public void setVideo_info(String video_info) {
        this.video_info = video_info;
    }

    public String getCar_licence_country() {
        return car_licence_country;
    }

    public void setCar_licence_country(String car_licence_country) {
        this.car_licence_country = car_licence_country;
    }

    public String getHidden_sections() {
        return hidden_sections;
    }

    public void setHidden_sections(String hidden_sections) {
        this.hidden_sections = hidden_sections;
    }

    public String getResidence_lc_id() {
        return residence_lc_id;
    }

    public void setResidence_lc_id(String residence_lc_id) {
        this.residence_lc_id = residence_lc_id;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getMulti_nationality() {
        return multi_nationality;
    }

    public void setMulti_nationality(String multi_nationality) {
        this.multi_nationality = multi_nationality;
    }

    public String getCell_phone() {
        return cell_phone;
    }

    public void setCell_phone(String cell_phone) {
        this.cell_phone = cell_phone;
    }

    public String getFirst_name_ar() {
        return first_name_ar;
    }

    public void setFirst_name_ar(String first_name_ar) {
        this.first_name_ar = first_name_ar;
    }

    public String getLast_name_ar() {
        return last_name_ar;
    }

    public void setLast_name_ar(String last_name_ar) {
        this.last_name_ar = last_name_ar;
    }

    public String getFirst_names() {
        return first_names;
    }

    public void setFirst_names(String first_names) {
        this.first_names = first_names;
    }

    public String getResidence_country() {
        return residence_country;
    }

    public void setResidence_country(String residence_country) {
        this.residence_country = residence_country;
    }

    public String getOther_email() {
        return other_email;
    }

    public void setOther_email(String other_email) {
        this.other_email = other_email;
    }

    /**
     * Like the other fields it starts null and is never validated, so an empty or malformed
     * address is accepted.
     */
    private String other_email;

    public String getFirst_name_la() {
        return first_name_la;
    }

    public void setFirst_name_la(String first_name_la) {
        this.first_name_la = first_name_la;
    }

    public String getPhoto_info() {
        return photo_info;
    }

    public void setPhoto_info(String photo_info) {
        this.photo_info = photo_info;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public void setMarital_status(String marital_status) {
        this.marital_status = marital_status;
    }

    public String getAddress_line1() {
        return address_line1;
    }

    public void setAddress_line1(String address_line1) {
        this.address_line1 = address_line1;
    }

    public String getVisa_status() {
        return visa_status;
    }

    public void setVisa_status(String visa_status) {
        this.visa_status = visa_status;
    }

    public String getAddress_line2() {
        return address_line2;
    }

    public void setAddress_line2(String address_line2) {
        this.address_line2 = address_line2;
    }

    public String getLast_name_la() {
        return last_name_la;
    }

    public void setLast_name_la(String last_name_la) {
        this.last_name_la = last_name_la;
    }

    public String getHome_phone() {
        return home_phone;
    }

    public void setHome_phone(String home_phone) {
        this.home_phone = home_phone;
    }

    public String getDependents() {
        return dependents;
    }

    public void setDependents(String dependents) {
        this.dependents = dependents;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPo_box() {
        return po_box;
    }

    public void setPo_box(String po_box) {
        this.po_box = po_box;
    }

    public String getWork_phone() {
        return work_phone;
    }

    public void setWork_phone(String work_phone) {
        this.work_phone = work_phone;
    }

    public String getBirthdate_day() {
        return birthdate_day;
    }

    public void setBirthdate_day(String birthdate_day) {
        this.birthdate_day = birthdate_day;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public void setPostal_code(String postal_code) {
        this.postal_code = postal_code;
    }

    public String getPrimary_cv_id() {
        return primary_cv_id;
    }

    public void setPrimary_cv_id(String primary_cv_id) {
        this.primary_cv_id = primary_cv_id;
    }

    public String getResidence_city() {
        return residence_city;
    }

    public void setResidence_city(String residence_city) {
        this.residence_city = residence_city;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTwitter_name() {
        return twitter_name;
    }

    public void setTwitter_name(String twitter_name) {
        this.twitter_name = twitter_name;
    }

    public String getBirthdate_month() {
        return birthdate_month;
    }

    public void setBirthdate_month(String birthdate_month) {
        this.birthdate_month = birthdate_month;
    }

    public String getFax_number() {
        return fax_number;
    }

    public void setFax_number(String fax_number) {
        this.fax_number = fax_number;
    }

    public String getBirthdate_year() {
        return birthdate_year;
    }

    public void setBirthdate_year(String birthdate_year) {
        this.birthdate_year = birthdate_year;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    /**
     * Completes the birth date with birthdate_day and birthdate_month; any text is accepted, with
     * no check on digits or length.
     */
    private String birthdate_year;

    public String getResidence_pr_id() {
        return residence_pr_id;
    }

    public void setResidence_pr_id(String residence_pr_id) {
        this.residence_pr_id = residence_pr_id;
    }

    public String getObjectives() {
        return objectives;
    }

    public void setObjectives(String objectives) {
        this.objectives = objectives;
    }
}
