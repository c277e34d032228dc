package com.lf.tools.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lf.base.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows a share as a picture and shares that picture. Subclasses give the picture's view through
 * getShareView(), shown when DEFAULT_SHARE_VIEW is 1; otherwise the bean's own image and text.
 */
public class ImageShareActivity extends Activity {

	public static final String EXTRA_SHARE_BEAN = "share_bean";
	/**
	 * 1: the screen shows getShareView(); 0: the bean's image, title and content.
	 */
	public static int DEFAULT_SHARE_VIEW = 0;

	protected ShareBean mShareBean;
	private View mShareView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity_image_share);
		mShareBean = (ShareBean) getIntent().getSerializableExtra(EXTRA_SHARE_BEAN);
		mShareView = DEFAULT_SHARE_VIEW == 1 ? getShareView() : getBeanView();
		((FrameLayout) findViewById(R.id.image_share_layout_content)).addView(mShareView,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The view that becomes the shared picture.
	 */
	public View getShareView() {
		return getBeanView();
	}

	private View getBeanView() {
		LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.base_layout_share_bean, null);
		((TextView) layout.findViewById(R.id.share_bean_title)).setText(mShareBean.getTitle());
		((TextView) layout.findViewById(R.id.share_bean_content)).setText(mShareBean.getContent());
		if (mShareBean.getImage() != null)
			Glide.with(this).load(mShareBean.getImage().getSource()).into((ImageView) layout.findViewById(R.id.share_bean_image));
		return layout;
	}

	/**
	 * Draws the share view into a PNG and offers it to the apps that take an image.
	 */
	public void shareImage(View button) {
		try {
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mShareView.getWidth()), Math.max(1, mShareView.getHeight()),
					Bitmap.Config.ARGB_8888);
			mShareView.draw(new Canvas(bitmap));
			File file = new File(getExternalFilesDir(null), "share/share.png");
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(intent, getString(R.string.share_image)));
		} catch (Exception e) {
			Toast.makeText(this, R.string.share_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
