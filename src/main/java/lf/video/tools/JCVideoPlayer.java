/*
 * Base view for a video player. It keeps a Surface built from its TextureView's surface texture
 * and asks JCMediaManager to play mUrl on it. Full screen works by moving the view itself from its
 * parent into the activity's content view and back, keeping its old parent, index and layout
 * params. The static mFullScreenPlayer records the moved player so backPress can restore it.
 * Subclasses set mTextureView, register this view as its listener, and supply the onPlaying and
 * onStopped states.
 */
package lf.video.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A video view playing one url through JCMediaManager; it can go full screen over its activity.
 */
public abstract class JCVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

	/**
	 * The player now moved into the content view, if any. toggleFullScreen sets it; exitFullScreen
	 * and release clear it.
	 */
	private static JCVideoPlayer mFullScreenPlayer;

	protected String mUrl;
	protected TextureView mTextureView;
	private Surface mSurface;
	/**
	 * Where the view sat before full screen. exitFullScreen uses these to put it back at the same
	 * index with the same layout params.
	 */
	private ViewGroup mParent;
	private int mIndex;
	private ViewGroup.LayoutParams mLayoutParams;

	public JCVideoPlayer(Context context) {
		super(context);
	}

	public JCVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Leaves full screen if a player is in it; true when it did.
	 */
	public static boolean backPress() {
		if (mFullScreenPlayer != null) {
			mFullScreenPlayer.exitFullScreen();
			return true;
		}
		return false;
	}

	protected void startPlay() {
		// Nothing plays until the surface texture is available; before that, a start click does
		// nothing.
		if (mSurface != null)
			JCMediaManager.instance().play(this, mUrl, mSurface);
	}

	public void toggleFullScreen() {
		if (mFullScreenPlayer == this) {
			exitFullScreen();
			return;
		}
		// The view's context must be an Activity, or this cast fails.
		ViewGroup content = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
		mParent = (ViewGroup) getParent();
		// The index is taken before the removal, so the view returns to the same slot among its
		// siblings.
		mIndex = mParent.indexOfChild(this);
		mLayoutParams = getLayoutParams();
		mParent.removeView(this);
		content.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mFullScreenPlayer = this;
	}

	private void exitFullScreen() {
		((ViewGroup) getParent()).removeView(this);
		mParent.addView(this, mIndex, mLayoutParams);
		mFullScreenPlayer = null;
	}

	public void release() {
		JCMediaManager.instance().stop(this);
		// Clearing the reference keeps backPress from acting on a released player.
		if (mFullScreenPlayer == this)
			mFullScreenPlayer = null;
		// Called even when this player did not own the MediaPlayer, so its UI always returns to
		// the stopped state.
		onStopped();
	}

	protected abstract void onPlaying();

	protected abstract void onStopped();

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// Each texture the TextureView makes available gets a new Surface wrapped around it.
		mSurface = new Surface(surface);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		mSurface = null;
		// Returning true lets the TextureView release the texture. Dropping the Surface keeps
		// startPlay from using it.
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
}
