/*
 * Holds three rating strings read from JSON. Each getter returns the default "8.0" in place of a
 * null or empty value. getTotal averages the three getter values on each call and formats the
 * result to one decimal. clone makes a field-by-field copy, and since every field is an immutable
 * String the copy is independent.
 */
package com.tortatix.tiger.module.home.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortatix.tiger.util.StringUtils;

import java.text.DecimalFormat;

/**
 * 分数
 */
public class Grade implements Cloneable {

	/**
	 * Used by all three getters in place of a null or empty rating, and so also enters the total.
	 */
	public static final String DEFAULT_RATING_STRING = "8.0";

	@Expose
	@SerializedName("picture_rating")
	private String pictureRating;

	@Expose
	@SerializedName("sound_rating")
	private String soundRating;

	@Expose
	@SerializedName("action_rating")
	private String actionRating;

	private String total;

	public Grade() {

	}

	public Grade(String pictureRating, String soundRating, String actionRating) {
		this.pictureRating = pictureRating;
		this.soundRating = soundRating;
		this.actionRating = actionRating;
	}

	public String getPictureRating() {
		return StringUtils.isNullOrEmpty(this.pictureRating) ? DEFAULT_RATING_STRING : this.pictureRating;
	}

	public void setPictureRating(String pictureRating) {
		this.pictureRating = pictureRating;
	}

	public String getSoundRating() {
		return StringUtils.isNullOrEmpty(this.soundRating) ? DEFAULT_RATING_STRING : this.soundRating;
	}

	public void setSoundRating(String soundRating) {
		this.soundRating = soundRating;
	}

	public String getActionRating() {
		return StringUtils.isNullOrEmpty(this.actionRating) ? DEFAULT_RATING_STRING : this.actionRating;
	}

	public void setActionRating(String actionRating) {
		this.actionRating = actionRating;
	}

	public String getTotal() {
		// Reads through the getters so missing ratings count as 8.0: 9.5, 8.0 and an empty value
		// give 25.5 / 3 = 8.5, formatted "8.5". A non-numeric rating throws NumberFormatException
		// here.
		double total = (Double.valueOf(getPictureRating()) + Double.valueOf(getSoundRating()) + Double.valueOf(getActionRating())) / 3;

		// DecimalFormat follows the default locale, so the decimal separator may not be a dot.
		return new DecimalFormat("0.0").format(total);
	}

	@Override
	public Grade clone() {
		try {
			return (Grade) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

}
