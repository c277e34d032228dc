/*
 * Shows the given channel list through ChannelAdapter and handles its own item clicks. A tap is
 * first offered to the OverrideClick, if one is set. Otherwise the static share() acts by
 * platform: COPY puts the bean's text on the clipboard, IMAGE opens the app's ImageShareActivity
 * subclass with the bean, and every other platform sends a plain-text ACTION_SEND limited to that
 * platform's package. share() can also be called without a grid, from any Context.
 */
package com.lf.tools.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of share channels; a tap shares the bean on that channel unless the OverrideClick
 * takes it.
 */
public class ShareGridView extends GridView implements AdapterView.OnItemClickListener {

	public interface OverrideClick {
		/**
		 * @param tag the tapped channel
		 * @return true when the tap is handled and the grid shares nothing
		 */
		boolean shouldOverrideClick(Object tag);
	}

	private ShareBean mShareBean;
	/**
	 * Held as Object, but ChannelAdapter and the default click both cast each channel to
	 * SharePlatform, so every channel shown must be one.
	 */
	private List<Object> mChannels = new ArrayList<Object>();
	private OverrideClick mOverrideClick;

	public ShareGridView(Context context) {
		super(context);
		setOnItemClickListener(this);
	}

	public ShareGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(this);
	}

	public ShareGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnItemClickListener(this);
	}

	public void setShareBean(ShareBean bean) {
		mShareBean = bean;
	}

	public void setShareChannel(List<Object> channels) {
		// The list is kept as given, not copied, and a new adapter is set on each call.
		mChannels = channels;
		setAdapter(new ChannelAdapter());
	}

	public void setOverrideClick(OverrideClick overrideClick) {
		mOverrideClick = overrideClick;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object channel = mChannels.get(position);
		if (mOverrideClick != null && mOverrideClick.shouldOverrideClick(channel))
			return;
		// share() reads the bean, so setShareBean must have been called before a tap reaches this
		// point.
		share(getContext(), (SharePlatform) channel, mShareBean);
	}

	public static void share(Context context, SharePlatform platform, ShareBean bean) {
		if (platform == SharePlatform.COPY) {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// The clip's label is the title; the copied text is toText().
			clipboard.setPrimaryClip(ClipData.newPlainText(bean.getTitle(), bean.toText()));
			Toast.makeText(context, R.string.share_copied, Toast.LENGTH_SHORT).show();
		} else if (platform == SharePlatform.IMAGE) {
			Intent intent = new Intent();
			intent.setClassName(context, getImageShareActivity(context));
			intent.putExtra(ImageShareActivity.EXTRA_SHARE_BEAN, bean);
			// Starting an activity from a context that is not an activity needs
			// FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof android.app.Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, bean.getTitle());
			intent.putExtra(Intent.EXTRA_TEXT, bean.toText());
			// setPackage limits the send to that platform's app. When that app is absent,
			// startActivity throws and the toast names the platform.
			intent.setPackage(platform.packageName);
			if (!(context instanceof android.app.Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(context, context.getString(R.string.share_no_app, context.getString(platform.nameRes)),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The app's own ImageShareActivity subclass declared in its manifest.
	 */
	private static String getImageShareActivity(Context context) {
		ActivityInfo[] activities;
		try {
			// Reads the activities this app declares; when the package lookup fails, the list is
			// empty.
			activities = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES).activities;
		} catch (PackageManager.NameNotFoundException e) {
			activities = new ActivityInfo[0];
		}
		for (ActivityInfo info : activities) {
			try {
				// Each declared activity is loaded by name, and the first that extends
				// ImageShareActivity is used. Names that cannot be loaded are skipped.
				if (ImageShareActivity.class.isAssignableFrom(Class.forName(info.name)))
					return info.name;
			} catch (ClassNotFoundException e) {
			}
		}
		// With no subclass declared, the base ImageShareActivity itself is opened.
		return ImageShareActivity.class.getName();
	}

	private class ChannelAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mChannels.size();
		}

		@Override
		public Object getItem(int position) {
			return mChannels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; a new one is inflated only when none is given.
			if (convertView == null)
				convertView = View.inflate(getContext(), R.layout.base_item_share_channel, null);
			SharePlatform platform = (SharePlatform) mChannels.get(position);
			((ImageView) convertView.findViewById(R.id.share_channel_icon)).setImageResource(platform.iconRes);
			((TextView) convertView.findViewById(R.id.share_channel_name)).setText(platform.nameRes);
			return convertView;
		}
	}
}
