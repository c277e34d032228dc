/*
 * Handles a pushed message whose content is a friend's JSON. It parses the content into a
 * UserFriend, asks UserFriendManager to refresh the detail, and posts a notification titled with
 * the friend's name that shows the friend's money in income units. Tapping the notification opens
 * UserFriendActivity. Content that is not valid JSON is only logged.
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
import com.my.m.userfriend.UserFriend;
import com.my.m.userfriend.UserFriendManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a "friend" message (a friend bound to the user's code, or the money a friend brought) into
 * a reload of the friend detail and a notification that opens UserFriendActivity.
 */
public class UserFriendUpdateHandler implements MyMsgHandler.MsgListener {

	public static final String DO_WHAT = "friend";
	/**
	 * Supplies the system services, strings and PendingIntent, and is held for the handler's whole
	 * life.
	 */
	private Context mContext;

	public UserFriendUpdateHandler(Context context){
		super();

		mContext = context;
	}

	@Override
	public void onMsg(MsgBean msg) {

		try {
			// Parsing with JSONObject first makes non-JSON content throw the caught JSONException.
			// Gson then maps the re-serialised text onto UserFriend's fields by name.
			JSONObject jsonObject = new JSONObject(msg.getContent());

			UserFriend friend = new Gson().fromJson(jsonObject.toString(), UserFriend.class);

			// The refresh is asked for before the notification is built, so it still runs if
			// building the notification later throws.
			UserFriendManager.getInstance().refreshDetail();

			NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);

			// The text is the friend's money converted by IncomeUtils.toIncomeUnit, with the
			// income_unit string appended.
			builder.setContentTitle(friend.friend_name).setContentText(IncomeUtils.toIncomeUnit(friend.friend_money)+mContext.getString(R.string.income_unit))
					.setWhen(System.currentTimeMillis())
					.setPriority(Notification.PRIORITY_DEFAULT)
					.setAutoCancel(true)
					.setOngoing(false)
					.setDefaults(Notification.DEFAULT_SOUND)
					.setSmallIcon(R.mipmap.ic_launcher);

			Intent intent = new Intent(mContext, UserFriendActivity.class);
			// NEW_TASK is needed because the activity is started from a context that may not be an
			// activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setContentIntent(pendingIntent);
			// Its own fixed id beside income (21092) and exchange (21048).
			notificationManager.notify(21096,  builder.build());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
