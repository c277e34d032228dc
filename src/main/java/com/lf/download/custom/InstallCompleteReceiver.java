/*
 * Waits for a package-added broadcast. It reports the installed package to the server and then
 * tries to launch that app. It is created with the downloaded file name and removes itself after
 * its first broadcast.
 */
package com.lf.download.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallCompleteReceiver extends BroadcastReceiver{
	String filename;
	InstallCompleteReceiver(String filename){
		this.filename=filename;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
				// Package broadcasts carry data in the form "package:<name>", so dropping the
				// first 8 characters leaves the bare package name.
				String packagename = intent.getDataString().substring(8);
				DownloadHelper.create(context, filename, "").notifyServer(context,packagename,"install");
				try {
					Intent launchIntent=DownloadTools.getOpenAppIntent_ByUri(context, packagename, null, null);
					if(launchIntent!=null){
						context.startActivity(launchIntent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs for every broadcast received, not only ACTION_PACKAGE_ADDED, so the receiver
			// never handles a second event.
			context.unregisterReceiver(this);
	
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
