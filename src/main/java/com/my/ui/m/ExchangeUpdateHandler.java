/*
 * Turns a pushed "exchange" message into a system notification about an exchange's status. onMsg
 * parses the message content as JSON into an Exchange. It builds a notification titled with the
 * record's explain text and a status label. Tapping the notification opens ExchangeListActivity.
 * It keeps only the context it was created with.
 */
package com.my.ui.m;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.lf.tools.comm.MsgBean;
import com.lf.tools.comm.MyMsgHandler;
import com.my.app.R;
import com.my.m.exchange.Exchange;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeUpdateHandler implements MyMsgHandler.MsgListener {

	/**
	 * The message type this listener handles, stored as a public constant for code that routes
	 * messages.
	 */
	public static final String DO_WHAT = "exchange";
	private Context mContext;
	
	public ExchangeUpdateHandler(Context context){
		super();
		
		mContext = context;
	}

	@Override
	public void onMsg(MsgBean msg) {
		
		try {
			// Content that is not valid JSON throws JSONException here, and the catch below only
			// logs it, so no notification is shown.
			JSONObject jsonObject = new JSONObject(msg.getContent());

			Exchange exchange =new Gson().fromJson(jsonObject.toString(), Exchange.class);
			
			NotificationManager notificationManager;  
			notificationManager = (NotificationManager) mContext  
					.getSystemService(Context.NOTIFICATION_SERVICE);  
			
			NotificationCompat.Builder builder;  
			builder = new NotificationCompat.Builder(mContext);
			
			// A status other than 0, 1 or 2 leaves the body empty, and the notification then
			// carries only its title.
			String contentText = "";
			
			if(exchange.getStatus()==0){
				contentText = mContext.getString(R.string.exchange_status_0);
			}else if(exchange.getStatus()==1){
				contentText = mContext.getString(R.string.exchange_status_1);
			}else if(exchange.getStatus()==2){
				contentText = mContext.getString(R.string.exchange_status_2);
			}
			
			builder.setContentTitle(exchange.explain).setContentText(contentText)
			.setWhen(System.currentTimeMillis())
			.setPriority(Notification.PRIORITY_DEFAULT)
			.setAutoCancel(true).setOngoing(false)
			.setDefaults(Notification.DEFAULT_SOUND)
			.setSmallIcon(R.mipmap.ic_launcher);

			Intent intent = new Intent(mContext, ExchangeListActivity.class);
			// The flag is needed because the activity may be started from a non-activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setContentIntent(pendingIntent);
			// The id is fixed, so each new exchange notification replaces the previous one instead
			// of stacking.
			notificationManager.notify(21048,  builder.build());
			
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
	}

}
