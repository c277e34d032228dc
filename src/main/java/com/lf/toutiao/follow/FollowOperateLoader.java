/*
 * Follows or unfollows a media item: the local copy changes first, then the request is sent.
 * commitfollow sets the item's flag from type ("1" follows, any other value unfollows) and stores
 * the item under media_id via addData. It then sends media_id, type, an optional user_id and the
 * update method key. parse only maps the reply to "OK", the server message or the exception text,
 * and leaves stored data as it is.
 */
package com.lf.toutiao.follow;

import android.content.Context;
import android.text.TextUtils;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.OperateLoader;
import com.my.m.article.ArticleConsts;

import java.util.HashMap;

import org.json.JSONObject;

public class FollowOperateLoader extends OperateLoader<Follow> {
	private static FollowOperateLoader mInstance;

	public static FollowOperateLoader getInstance(){

		if(mInstance == null)mInstance = new FollowOperateLoader(App.mContext);

		return mInstance;
	}
	public FollowOperateLoader(Context context) {
		super(context);
	}


	public void commitfollow(Follow item,String media_id,String type,String user_id){

		if(item != null){
			item.setFollow("1".equals(type));
			addData(media_id, item);
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("media_id", media_id);
		params.put("type", type);
		// user_id is left out of the request when empty.
		if(!TextUtils.isEmpty(user_id)){
			params.put("user_id", user_id);
		}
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
		task.mUrl = "http://api.example/follow_media/commit";
		ArticleConsts.addUniversalParam(App.mContext, task);
		return task;
	}

	@Override
	public String getMainKey() {
		return "media_id";
	}
}
