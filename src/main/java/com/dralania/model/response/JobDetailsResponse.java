/*
 * Maps one job's detail JSON onto fields through Gson's @SerializedName keys and exposes them
 * through getters, with a setter only for similarJobs. Most scalar values arrive as strings,
 * including flags. Specialties, details and preferred-candidate data arrive as NameValue arrays,
 * and similar jobs arrive as a nested JobSearchResult.
 */
package com.dralania.model.response;

import com.dralania.model.NameValue;
import com.google.gson.annotations.SerializedName;

public class JobDetailsResponse {

    @SerializedName("jobID")
    private String jobID;
    @SerializedName("jobTitle")
    private String jobTitle;
    @SerializedName("jobDescription")
    private String jobDescription;
    @SerializedName("shareUrl")
    private String shareUrl;
    /**
     * Kept as raw text rather than a boolean, so callers must compare the string themselves; a
     * missing key leaves it null.
     */
    @SerializedName("webApplyOnly")
    private String webApplyOnly;
    @SerializedName("postedOn")
    private String postedOn;
    /**
     * Stored in the same raw-text form as webApplyOnly, and getIsExternal returns the string
     * unchanged.
     */
    @SerializedName("isExternal")
    private String isExternal;
    /**
     * The JSON key starts with a capital letter, and Gson fills this field only when the key
     * matches that exact casing.
     */
    @SerializedName("ExternalUrl")
    private String ExternalUrl;

    @SerializedName("questionnaireStatus")
    private String questionnaireStatus;

    /**
     * Primitive booleans default to false, so an absent hasTranslation or alreadyApplied key reads
     * as false rather than as unknown.
     */
    @SerializedName("hasTranslation")
    private boolean hasTranslation;
    @SerializedName("companyBadge")
    private String companyBadge;
    @SerializedName("companyDescription")
    private String companyDescription;
    @SerializedName("jobSkills")
    private String jobSkills;
    /**
     * The NameValue arrays here and below stay null when their keys are absent, so callers must
     * check them before iterating.
     */
    @SerializedName("jobSpecialties")
    private NameValue[] jobSpecialties;
    @SerializedName("education")
    private String education;
    @SerializedName("jobDetails")
    private NameValue[] jobDetails;
    @SerializedName("preferredCandidate")
    private NameValue[] preferredCandidate;
    @SerializedName("companyLogo")
    private String companyLogo;
    @SerializedName("alreadyApplied")
    private boolean alreadyApplied;

    @SerializedName("companyName")
    private String companyName;

    @SerializedName("region")
    private String region;


    /**
     * Starts as an empty JobSearchResult, so getSimilarJobs returns an object even when the key is
     * absent, because Gson builds this class through its no-arg constructor; an explicit JSON null
     * still replaces it with null.
     */
    @SerializedName("similarJobs")
    private JobSearchResult similarJobs = new JobSearchResult();
    public JobSearchResult getSimilarJobs() {
        return similarJobs;
    }

    /**
     * Replaces the nested result as a whole, and passing null makes getSimilarJobs return null.
     */
    public void setSimilarJobs(JobSearchResult similarJobs) {
        this.similarJobs = similarJobs;
    }
    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public String getJobID() {
        return jobID;
    }

    public String getRegion() {
        return region;
    }

    public boolean isAlreadyApplied() {
        return alreadyApplied;
    }

    public String getWebApplyOnly() {
        return webApplyOnly;
    }

    public String getPostedOn() {
        return postedOn;
    }

    public String getIsExternal() {
        return isExternal;
    }

    public String getExternalUrl() {
        return ExternalUrl;
    }

    public String getQuestionnaireStatus() {
        return questionnaireStatus;
    }

    public boolean isHasTranslation() {
        return hasTranslation;
    }


    public String getCompanyBadge() {
        return companyBadge;
    }

    public String getCompanyDescription() {
        return companyDescription;
    }

    public String getJobSkills() {
        return jobSkills;
    }

    public NameValue[] getJobSpecialties() {
        return jobSpecialties;
    }

    public String getEducation() {
        return education;
    }

    public NameValue[] getJobDetails() {
        return jobDetails;
    }

    public NameValue[] getPreferredCandidate() {
        return preferredCandidate;
    }

    public String getShareUrl() {
        return shareUrl;
    }

}
