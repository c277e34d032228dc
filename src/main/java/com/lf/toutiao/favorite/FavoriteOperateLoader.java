/*
 * Adds or removes an article in the favorites with one server call and mirrors the outcome in
 * OperateLoader's data. commitFavorite sends aid, type and user_id with the update method key. On
 * an "ok" reply, parse stores an empty Favorite under the aid when type is "1" and deletes the aid
 * otherwise.
 */
package com.lf.toutiao.favorite;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.OperateLoader;
import com.my.m.article.ArticleConsts;

import java.util.HashMap;

import org.json.JSONObject;

public class FavoriteOperateLoader extends OperateLoader<Favorite> {

	public final static String favorite_ADD_ACTION = "favorite_add_action";
	private static FavoriteOperateLoader mInstance;
	public static FavoriteOperateLoader getInstance(){
		
		if(mInstance == null)mInstance = new FavoriteOperateLoader(App.mContext);
		
		return mInstance;
	}
	public FavoriteOperateLoader(Context context) {
		super(context);
	}
	
	
	public void commitFavorite(String aid,String type,String user_id){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("aid", aid);
		params.put("type", type);
		params.put("user_id", user_id);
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
				
				// Expects ext[0] to be a map holding "type" and "aid"; if it is missing or of
				// another type, the exception is caught and its text returned.
				HashMap<String,String> loadparam = (HashMap<String,String>)ext[0];
				String type = loadparam.get("type");
				if("1".equals(type)){
					addData(loadparam.get("aid"), new Favorite());
				}else{
					// Any type other than "1", including a missing one, deletes the entry.
					deleteData(loadparam.get("aid"));
				}
				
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
		task.mUrl = "http://api.example/favorite/commit";
		ArticleConsts.addUniversalParam(App.mContext, task);
		return task;
	}
	
	@Override
	public String getAction() {
		return favorite_ADD_ACTION;
	}
	
	@Override
	public String getMainKey() {
		return "media_id";
	}
}
