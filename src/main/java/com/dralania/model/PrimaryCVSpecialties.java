/*
 * Holds one specialty entry from a CV as plain data. Gson maps each JSON key named in
 * @SerializedName onto the matching private field, and each getter/setter pair reads or writes
 * that field unchanged. Every value is a String, including the counts and the score, so callers
 * parse numbers themselves and get null when a key is absent from the JSON. Implementing
 * Serializable lets instances travel through Java serialization.
 */
package com.dralania.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrimaryCVSpecialties implements Serializable {

	/**
	 * Fixed explicitly so the serialized form keeps the same version while the fields stay as they
	 * are; changing fields without revisiting this can break reading previously stored instances.
	 */
	private static final long serialVersionUID = -5470354244930170936L;

	@SerializedName("tag_id")
	private String tag_id;

	@SerializedName("tag_en_name")
	private String tag_en_name;

	@SerializedName("tag_rank_type")
	private String tag_rank_type;

	@SerializedName("tag_display_name")
	private String tag_display_name;

	@SerializedName("spc_link")
	private String spc_link;

	/**
	 * Count arrives as text, so parsing it with Integer.parseInt throws on null or non-numeric
	 * input; the answers count and rank score below behave the same way.
	 */
	@SerializedName("specialty_questions_count")
	private String specialty_questions_count;

	@SerializedName("specialty_answers_count")
	private String specialty_answers_count;

	@SerializedName("rank_name")
	private String rank_name;

	@SerializedName("rank_score")
	private String rank_score;

	public String getTag_id() {
		return tag_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

	public String getTag_en_name() {
		return tag_en_name;
	}

	public void setTag_en_name(String tag_en_name) {
		this.tag_en_name = tag_en_name;
	}

	public String getTag_rank_type() {
		return tag_rank_type;
	}

	public void setTag_rank_type(String tag_rank_type) {
		this.tag_rank_type = tag_rank_type;
	}

	public String getTag_display_name() {
		return tag_display_name;
	}

	public void setTag_display_name(String tag_display_name) {
		this.tag_display_name = tag_display_name;
	}

	public String getSpc_link() {
		return spc_link;
	}

	public void setSpc_link(String spc_link) {
		this.spc_link = spc_link;
	}

	public String getSpecialty_questions_count() {
		return specialty_questions_count;
	}

	public void setSpecialty_questions_count(String specialty_questions_count) {
		this.specialty_questions_count = specialty_questions_count;
	}

	public String getSpecialty_answers_count() {
		return specialty_answers_count;
	}

	public void setSpecialty_answers_count(String specialty_answers_count) {
		this.specialty_answers_count = specialty_answers_count;
	}

	public String getRank_name() {
		return rank_name;
	}

	public void setRank_name(String rank_name) {
		this.rank_name = rank_name;
	}

	public String getRank_score() {
		return rank_score;
	}

	public void setRank_score(String rank_score) {
		this.rank_score = rank_score;
	}

}
