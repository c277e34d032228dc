/*
 * Handles a pushed "income" message. It parses the message into an Income, makes the shared
 * IncomeLoader refresh its components, and posts a notification that opens IncomeListActivity.
 * Parse failures are only logged.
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
import com.my.m.income.Income;
import com.my.m.income.IncomeLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeUpdateHandler implements MyMsgHandler.MsgListener {

	public static final String DO_WHAT = "income";
	private Context mContext;
	
	public IncomeUpdateHandler(Context context){
		super();
		
		mContext = context;
	}

	@Override
	public void onMsg(MsgBean msg) {

		try {
			JSONObject jsonObject = new JSONObject(msg.getContent());

			Income income =new Gson().fromJson(jsonObject.toString(), Income.class);
			
			// The refresh runs before the notification is built, so open income lists start
			// updating even if building the notification later fails.
			IncomeLoader.getInstance().refreshAllIncomeComponent();
			
			NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
			
			// The body is the raw value followed by the unit string. For example, value 1234 gives
			// "1234" plus the income_unit text.
			builder.setContentTitle(income.explain).setContentText(IncomeUtils.toIncomeUnit(income.value)+mContext.getString(R.string.income_unit))
					.setWhen(System.currentTimeMillis())
					.setPriority(Notification.PRIORITY_DEFAULT)
					.setAutoCancel(true)
					.setOngoing(false)
					.setDefaults(Notification.DEFAULT_SOUND)
					.setSmallIcon(R.mipmap.ic_launcher);
			
			Intent intent = new Intent(mContext, IncomeListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setContentIntent(pendingIntent);
			// A fixed id, different from the exchange handler's, so the latest income notice
			// replaces the earlier one.
			notificationManager.notify(21092,  builder.build());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
