/*
 * Sends add, delete and update requests through the inherited loadWithParams, tagging each request
 * with a "method" parameter that names the operation. It also keeps a key-to-item map that callers
 * fill and read by key, and release empties that map.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;

import java.util.HashMap;

public abstract class OperateLoader<T> extends NetLoader {
	public static String PARAM_KEY_METHOD = "method";
	public static String PARAM_METHOD_ADD = "add";
	public static String PARAM_METHOD_DEL = "del";
	public static String PARAM_METHOD_UPDATE = "update";

	HashMap<String, T> mDatas = new HashMap<String, T>();
	HashMap<String, T> mTempDatas = new HashMap<String, T>();

	public OperateLoader(Context ctx) {
		super(ctx);
	}

	public void add(LoadParam param) {
		// The caller's LoadParam is changed in place before its parameters are read and sent.
		param.addParams(PARAM_KEY_METHOD, PARAM_METHOD_ADD);
		this.loadWithParams(param.getParams(), param.getPostParams());
	}

	public void del(LoadParam param) {
		param.addParams(PARAM_KEY_METHOD, PARAM_METHOD_DEL);
		this.loadWithParams(param.getParams(), param.getPostParams());
	}

	public void update(LoadParam param) {
		param.addParams(PARAM_KEY_METHOD, PARAM_METHOD_UPDATE);
		this.loadWithParams(param.getParams(), param.getPostParams());
	}

	public void addData(String mainKey, T data) {
		// A repeated key replaces the earlier item; getData returns null for a key never added or
		// already deleted.
		mDatas.put(mainKey, data);
	}

	public void deleteData(String mainKey) {
		mDatas.remove(mainKey);
	}

	public T getData(String mainKey) {
		return mDatas.get(mainKey);
	}

	@Override
	public void release() {
		super.release();
		mDatas.clear();
	}

	public String getMainKey() {
		// Returns the fixed key name "id" unless a subclass overrides it.
		return "id";
	}
}
