/*
 * Fetches Follow items in pages, starting at page 1, sending the page number as "page" and the
 * size as "size". onParse builds a Result from each response, and onDataRefresh flags every
 * refreshed item as followed before FenYeMapLoader2 receives the list.
 */
package com.lf.toutiao.follow;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.Result;
import com.my.m.article.ArticleConsts;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaFollowLoader  extends FenYeMapLoader2<Follow>{
	private static MediaFollowLoader mInstance;

	public static MediaFollowLoader getInstance() {
		if (mInstance == null)
			mInstance =  new MediaFollowLoader(App.mContext);
		return mInstance;
	}
	public MediaFollowLoader(Context context) {
		super(context);

		setStartMethod(START_METHOD_PAGE);
		setStartIndex(1);//从第一页开始

	}

	
	@Override
	protected DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = "http://api.example/follow_media/list";
		ArticleConsts.addUniversalParam(App.mContext, task);
		return task;
	}

	@Override
	protected Result<ArrayList<Follow>> onParse(String json) {
		Result<ArrayList<Follow>> ret = new Result<ArrayList<Follow>>();
		ret.mBean = new ArrayList<Follow>();

		try {
			JSONObject jsondata = new JSONObject(json);
			String code = jsondata.getString("code");

			if ("ok".equals(code)) {

				// When list is JSON null, getString gives "null", which counts as success with no
				// items rather than an error from getJSONArray.
				String list = jsondata.getString("list");
				if("null".equals(list)){
					
				}else{
					JSONArray dataArray = jsondata.getJSONArray("list");
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject dataObj = dataArray.getJSONObject(i);
	
						// A null result from onParseBean drops that entry.
						Follow bean = onParseBean(dataObj);
						if (bean != null)
							ret.mBean.add(bean);
					}
				}
				ret.mIsSuccess = true;
			} else {
				ret.mIsSuccess = false;
				ret.mMessage = jsondata.getString("message");
			}

		} catch (Exception e) {
			// Any exception, such as a missing "code" key, turns the result into a failure
			// carrying the exception text.
			ret.mIsSuccess = false;
			ret.mMessage = e.toString();
			e.printStackTrace();
		}
		return ret;
	}
	@Override
	protected String getPageIndexNameOnWeb() {
		return "page";
	}
	@Override
	protected String getPageCountNameOnWeb() {
		return "size";
	}
	
	
	
	@Override
	protected void onDataRefresh(LoadParam loadparam,ArrayList<Follow> newT, Object...ext) {
		
		
		for(Follow each:newT){
			// Both follow flags are set, so isFollow returns true for each item in the page.
			each.setFollow(true);
		}
		
		super.onDataRefresh(loadparam,newT, ext);
	}
}
