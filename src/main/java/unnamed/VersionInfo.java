package unnamed;

import java.io.Serializable;

public final class VersionInfo implements Serializable {
	
	private int versionCode;
	private String versionName;
	
	private String updateUrl;
	private long updateTime;
	private boolean needMd5 = true;
	private String hashMd5;
	private int fileSize;
	
	private String log;// 版本更新日志
    private boolean force;// 是否强制更新
	
	
	/**
	 * @param versionName the versionName to set
	 */
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	/**
	 * @return the updateUrl
	 */
	public String getUpdateUrl() {
		return updateUrl;
	}
	/**
	 * @param updateUrl the updateUrl to set
	 */
	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
	/**
	 * @param updateTime the updateTime to set
	 */
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	/**
	 * @param fileSize the fileSize to set
	 */
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	/**
	 * @return the versionCode
	 */
	public int getVersionCode() {
		return versionCode;
	}
	/**
	 * @param versionCode the versionCode to set
	 */
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	/**
	 * @return the force
	 */
	public boolean isForce() {
		return force;
	}
	/**
	 * @param force the force to set
	 */
	public void setForce(boolean force) {
		this.force = force;
	}
	/**
	 * @return the log
	 */
	public String getLog() {
		return log;
	}
	/**
	 * @param log the log to set
	 */
	public void setLog(String log) {
		this.log = log;
	}
	/**
	 * @return the hashMd5
	 */
	public String getHashMd5() {
		return hashMd5;
	}
	/**
	 * @param hashMd5 the hashMd5 to set
	 */
	public void setHashMd5(String hashMd5) {
		this.hashMd5 = hashMd5;
	}
	/**
	 * @return the needMd5
	 */
	public boolean isNeedMd5() {
		return needMd5;
	}
	/**
	 * @param needMd5 the needMd5 to set
	 */
	public void setNeedMd5(boolean needMd5) {
		this.needMd5 = needMd5;
	}
}
