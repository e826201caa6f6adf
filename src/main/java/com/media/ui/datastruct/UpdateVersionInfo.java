/*
 * Holds the fields of an update check: version name and code, prompt text, file MD5 and a force
 * flag, each read and written through getters and setters.
 */
package com.media.ui.datastruct;

/**
 *
 *保存配置文件对象
 */
public class UpdateVersionInfo {

	//版本名称
	private String versionName;
	//版本号
	private int versionCode;
	//版本更新提示
	private String desc;
	//文件MD5
	private String fileMD5;	
	//是否强制更新
	private int force;
	
	
	public String getDesc() {
		return desc;
	}
	public String getFileMD5() {
		return fileMD5;
	}
	
	/**
	 * force is a plain int; the values that mean a forced update are not defined here.
	 */
	public int getForce(){
		return force;
	}
	
	public int getVersionCode() {
		return versionCode;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setFileMD5(String fileMD5) {
		this.fileMD5 = fileMD5;
	}
	
	public void setForce(int pForce){
		force = pForce;
	}
	
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
