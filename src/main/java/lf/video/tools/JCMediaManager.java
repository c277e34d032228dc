/*
 * Owns one MediaPlayer and remembers which JCVideoPlayer is using it now. play hands ownership to
 * a player, stops the previous owner's UI and prepares the media asynchronously. The MediaPlayer's
 * callbacks reach the owner as onPlaying or onStopped. stop and onError give up ownership.
 */
package lf.video.tools;

import android.media.MediaPlayer;
import android.view.Surface;

/**
 * The one MediaPlayer that every video player plays through; starting one player stops the
 * other.
 */
public class JCMediaManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	private static JCMediaManager mInstance;
	public MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * The current owner; prepared, completion and error callbacks reach no player while this is
	 * null.
	 */
	private JCVideoPlayer mPlayer;

	public static JCMediaManager instance() {
		if (mInstance == null)
			mInstance = new JCMediaManager();
		return mInstance;
	}

	private JCMediaManager() {
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
	}

	void play(JCVideoPlayer player, String url, Surface surface) {
		if (mPlayer != null && mPlayer != player)
			mPlayer.onStopped();
		mPlayer = player;
		try {
			// reset returns the MediaPlayer to its idle state, so a new data source can be set
			// even in the middle of playback.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.setSurface(surface);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// Any failure during setup is handled as a playback error, which stops the owner and
			// clears it.
			onError(mediaPlayer, 0, 0);
		}
	}

	void stop(JCVideoPlayer player) {
		// A player that no longer owns the MediaPlayer cannot reset another player's playback.
		if (mPlayer == player) {
			mediaPlayer.reset();
			mPlayer = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		if (mPlayer != null)
			mPlayer.onPlaying();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mPlayer != null)
			mPlayer.onStopped();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mPlayer != null)
			mPlayer.onStopped();
		mPlayer = null;
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}
}
