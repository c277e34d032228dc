/*
 * Same flow as FollowOperateLoader but without a user_id. commitfollow updates the item's follow
 * flag from type ("1" follows, anything else unfollows) and stores it under media_id before
 * sending media_id, type and the update method key. The reply is only turned into "OK", the server
 * message or the exception text, so it never changes stored data.
 */
package com.lf.toutiao.follow;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.OperateLoader;
import com.my.m.article.ArticleConsts;

import java.util.HashMap;

import org.json.JSONObject;

public class MediaFollowOperateLoader extends OperateLoader<Follow> {
	private static MediaFollowOperateLoader mInstance;

	public static MediaFollowOperateLoader getInstance(){

		if(mInstance == null)mInstance = new MediaFollowOperateLoader(App.mContext);

		return mInstance;
	}
	public MediaFollowOperateLoader(Context context) {
		super(context);
	}


	public void commitfollow(Follow item,String media_id,String type){
		
		// With a null item, only the request is sent and no local data changes.
		if(item != null){
			item.setFollow("1".equals(type));
			addData(media_id, item);
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("media_id", media_id);
		params.put("type", type);
		params.put(PARAM_KEY_METHOD,PARAM_METHOD_UPDATE);
		loadWithParams(params, new HashMap<String,String>());
	}

	@Override
	public String parse(String json,Object... ext) {
		String msg;
		try {
			JSONObject data = new JSONObject(json);
			String  code = data.getString("code") ;
			if("ok".equals(code)){

				msg = "OK";
			}else{
				msg = data.getString("message");
			}

		} catch (Exception e) {
			e.printStackTrace();
			msg = e.toString();
		}
		return msg;
	}

	@Override
	public DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		// Uses the same address as FollowOperateLoader.
		task.mUrl = "http://api.example/follow_media/commit";
		ArticleConsts.addUniversalParam(App.mContext, task);
		return task;
	}

	@Override
	public String getMainKey() {
		return "media_id";
	}
}
