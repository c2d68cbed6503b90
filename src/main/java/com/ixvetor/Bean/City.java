/*
 * Plain holder for one city's display name, code and index key; nothing is checked or computed,
 * and each field is read and written only through its getter and setter.
 */
package com.ixvetor.Bean;

/**
 * 城市：nameSort 为索引键，"#" 当前城市，"*" 热门城市，其余为拼音首字母
 */
public class City {
	private String cityName;
	private String nameSort;
	private String cityCode;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getNameSort() {
		return nameSort;
	}

	public void setNameSort(String nameSort) {
		this.nameSort = nameSort;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

}
