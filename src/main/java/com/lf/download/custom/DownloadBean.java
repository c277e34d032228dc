/*
 * Groups the state of one download so it can be passed around as a single object: the helper that
 * runs it, the two progress layouts, a numeric id, the file name, the target path and the download
 * task. It holds no logic, only getter and setter pairs. The fields have no access modifier, so
 * classes in this package can also read and write them directly, bypassing the accessors.
 */
package com.lf.download.custom;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lf.download.filedownloader.BaseDownloadTask;

public class DownloadBean {
	DownloadHelper downloadHelper;
	LinearLayout progressParentLayout;
	RelativeLayout progressLayout;
	/**
	 * Stays 0 until setDownloadId is called; nothing in this class gives 0 any other meaning.
	 */
	int downloadId=0;
	String filename;
	String downloadFilePath;
	BaseDownloadTask baseDownloadTask;
	
	public int getDownloadId() {
		return downloadId;
	}
	public void setDownloadId(int downloadId) {
		this.downloadId = downloadId;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public DownloadHelper getDownloadHelper() {
		return downloadHelper;
	}
	public void setDownloadHelper(DownloadHelper downloadHelper) {
		this.downloadHelper = downloadHelper;
	}
	public LinearLayout getProgressParentLayout() {
		return progressParentLayout;
	}
	public void setProgressParentLayout(LinearLayout progressParentLayout) {
		this.progressParentLayout = progressParentLayout;
	}
	public RelativeLayout getProgressLayout() {
		return progressLayout;
	}
	public void setProgressLayout(RelativeLayout progressLayout) {
		this.progressLayout = progressLayout;
	}
	public String getDownloadFilePath() {
		return downloadFilePath;
	}
	public void setDownloadFilePath(String downloadFilePath) {
		this.downloadFilePath = downloadFilePath;
	}
	public BaseDownloadTask getBaseDownloadTask() {
		return baseDownloadTask;
	}
	public void setBaseDownloadTask(BaseDownloadTask baseDownloadTask) {
		this.baseDownloadTask = baseDownloadTask;
	}
	
	

}
