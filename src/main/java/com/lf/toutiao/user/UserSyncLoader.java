/*
 * Sends a user's id, nickname and icon to a sync endpoint through the NetLoader base and reduces
 * the JSON reply to a status string. load builds the form parameters and hands them to
 * loadWithParams, initDownloadTask supplies the request settings, and parse returns "OK", the
 * server's message, or the exception text.
 */
package com.lf.toutiao.user;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.m.article.ArticleConsts;

import java.util.HashMap;

import org.json.JSONObject;

public class UserSyncLoader extends NetLoader
{
	
	private static UserSyncLoader mInstance;
	public static UserSyncLoader getInstance(){
		if (mInstance == null)
			mInstance = new UserSyncLoader(App.mContext);
		return mInstance;
	};
	
	public UserSyncLoader(Context context){
		super(context);
	};
	
	public void load(String userid , String nick , String icon){
		HashMap<String, String> params = new HashMap<>();
		params.put("userid", userid);
		params.put("nick", nick);
		params.put("icon", icon);
		loadWithParams(null , params);
	};
	
	@Override
	public String parse(String data, Object... objects)
	{
		String result = "";
		try
		{
			JSONObject json = new JSONObject(data);
			// A reply without "code", or a failed reply without "message", throws, so the caller
			// then gets the exception text instead of a server message.
			String code = json.getString("code");
			if ("ok".equals(code)){
				result = "OK";
			}else {
				result = json.getString("message");
			}
		}catch (Exception e){
			e.printStackTrace();
			result = e.toString();
		}
		return result;
	}

	@Override
	public DownloadCheckTask initDownloadTask()
	{
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = "http://a.example/user/sync";
		ArticleConsts.addUniversalPostParam(getContext() , task);
		return task;
	}
	
}
