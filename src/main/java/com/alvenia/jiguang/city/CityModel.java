/*
 * Two-string bean with no logic; both fields stay null until their setters run.
 */
package com.alvenia.jiguang.city;

/**
 * A city of the city list and the pinyin initial it is grouped under.
 */
public class CityModel {
	private String nameSort;
	private String cityName;

	public String getNameSort() {
		return nameSort;
	}

	public void setNameSort(String nameSort) {
		this.nameSort = nameSort;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
