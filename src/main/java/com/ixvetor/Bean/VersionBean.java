/*
 * Carries one server version entry. All seven fields are set once in the constructor and there are
 * no setters. Only the download address, remarks and creation time can be read back.
 */
package com.ixvetor.Bean;

/**
 * 服务器上的新版本信息（getNewVersion）
 */
public class VersionBean {
	private int versionCode;
	private String versionInfo;
	private String downLoad;// 下载地址
	private String versionName;
	private String remarks;// 更新说明
	private String createTime;// 更新时间
	private String type;

	/**
	 * Arguments are stored as given, with no null or format checks, and createTime stays a string
	 * rather than a parsed date.
	 */
	public VersionBean(int versionCode, String versionInfo, String downLoad, String versionName,
			String remarks, String createTime, String type) {
		this.versionCode = versionCode;
		this.versionInfo = versionInfo;
		this.downLoad = downLoad;
		this.versionName = versionName;
		this.remarks = remarks;
		this.createTime = createTime;
		this.type = type;
	}

	public String getDownLoad() {
		return downLoad;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getCreateTime() {
		return createTime;
	}

}
