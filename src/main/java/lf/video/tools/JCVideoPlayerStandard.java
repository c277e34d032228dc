/*
 * Inflates the player layout into itself, uses its TextureView as the video surface and wires the
 * start and full screen buttons to the base class. setUp stores the url and title and shows the
 * stopped state. onPlaying hides the thumbnail and the start button, and onStopped shows them
 * again. The share button's click is left to the caller.
 */
package lf.video.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lf.base.R;

/**
 * The player with a thumbnail, title, start, full screen and share buttons.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

	/**
	 * Shown while the player is stopped and hidden while it plays.
	 */
	public ImageView thumbImageView;
	private TextView mTitleView;
	private View mStartView;
	private View mShareView;

	public JCVideoPlayerStandard(Context context) {
		super(context);
		init(context);
	}

	public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View.inflate(context, R.layout.base_layout_video_player, this);
		mTextureView = (TextureView) findViewById(R.id.video_texture);
		// Registering this view as the listener is what gives the base class its Surface; without
		// it, startPlay never plays.
		mTextureView.setSurfaceTextureListener(this);
		thumbImageView = (ImageView) findViewById(R.id.video_image_thumb);
		mTitleView = (TextView) findViewById(R.id.video_text_title);
		mStartView = findViewById(R.id.video_button_start);
		mShareView = findViewById(R.id.video_button_share);
		mStartView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startPlay();
			}
		});
		findViewById(R.id.video_button_fullscreen).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFullScreen();
			}
		});
	}

	/**
	 * @param screen 0 for the normal (not full screen) player
	 * @return false when there is no url to play
	 */
	public boolean setUp(String url, int screen, Object... title) {
		// A null or empty url leaves the previous url, title and views unchanged.
		if (TextUtils.isEmpty(url))
			return false;
		mUrl = url;
		// Only the first extra argument is used, through toString; no argument or a null one gives
		// an empty title. Example: setUp(u, 0, "Clip", 5) shows "Clip".
		mTitleView.setText(title.length > 0 && title[0] != null ? title[0].toString() : "");
		// Puts the views in the stopped state without stopping any playback in JCMediaManager.
		onStopped();
		return true;
	}

	public void setShareButtonOnClickListener(OnClickListener listener) {
		mShareView.setOnClickListener(listener);
	}

	@Override
	protected void onPlaying() {
		// Reached from JCMediaManager.onPrepared once playback has started.
		thumbImageView.setVisibility(View.GONE);
		mStartView.setVisibility(View.GONE);
	}

	@Override
	protected void onStopped() {
		thumbImageView.setVisibility(View.VISIBLE);
		mStartView.setVisibility(View.VISIBLE);
	}
}
