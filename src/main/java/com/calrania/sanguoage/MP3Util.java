/*
 * Plays game audio through two MediaPlayers: mp1 for looping background music and mp2 for one-shot
 * effects. playmusic maps a sound key to a file under music_path, creates any missing player and
 * starts the one that matches the control type. It stores the key and type so resumeSound can
 * replay them after stops or pauses. Playback starts asynchronously, through the shared onPrepared
 * listener.
 */
package com.calrania.sanguoage;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class MP3Util {

	public MediaPlayer mp1;	//背景音
	public MediaPlayer mp2;	//音效
	public Context ctx;

	// 当前音乐
	public String fn;
	// 音乐控制类型
	public String cn;
	public String music_path = "";

	/**
	 * getInstance creates this only once, so a Context given on any later call is ignored.
	 */
	public static MP3Util instance;

	public MP3Util(Context ctx) {
		this.ctx = ctx;
	}

	public MP3Util() {
	}

	public static MP3Util getInstance(Context ctx) {

		if (instance == null) {
			instance = new MP3Util(ctx);
		}
		return instance;
	}

	/**
	 * Players are created lazily, so playmusic works again after destroy has released them.
	 */
	public void createMp3() {
		if (mp1 == null) {
			mp1 = new MediaPlayer();
			T.e("创建MP1");
		}
		if (mp2 == null) {
			mp2 = new MediaPlayer();
			T.e("创建MP2");
		}
	}

	public void destroy() {
		if (mp1 != null) {
			mp1.release();
			mp1 = null;
		}

		if (mp2 != null) {
			mp2.release();
			mp2 = null;
		}
	}

	public void setDataSource(String path,MediaPlayer mp) {

		try {
			// The path is music_path + "/" + path; for example "/data/g" and "audio/bgcity.mp3"
			// give "/data/g/audio/bgcity.mp3".
			mp.setDataSource(music_path + "/" + path);
		} catch (Exception e) {
			T.e("MP3资源设置Exception:" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Stopping leaves a player unable to restart without being reset and prepared again, which
	 * play1 and play2 do when resumeSound goes through playmusic.
	 */
	public void pause() {
		stopsound();
	}

	public void pauseSound() {
		stopsound();
	}

	/**
	 * 播放背景音
	 * 
	 * @param path
	 */
	public void play1(String path) {
		if (mp1 != null) {

			try {
				if (mp1.isPlaying()) {
					mp1.stop();
				}
				// reset returns the player to its idle state, which it must be in before
				// setDataSource accepts a new file.
				mp1.reset();
				mp1.setLooping(true);
				mp1.setAudioStreamType(AudioManager.STREAM_MUSIC);
				setDataSource(path,mp1);
				// Preparation finishes later on its own, and listener then starts playback.
				mp1.prepareAsync();

				mp1.setOnPreparedListener(listener);
				mp1.setOnCompletionListener(listener2);
			} catch (Exception e) {
				T.e(e.toString());

				e.printStackTrace();

			}
		}
	}

	/**
	 * 播放音效
	 * 
	 * @param path
	 */
	public void play2(String path) {
		if (mp2 != null) {

			try {
				if (mp2.isPlaying()) {
					mp2.stop();
				}
				mp2.reset();
				mp2.setLooping(false);
				mp2.setAudioStreamType(AudioManager.STREAM_MUSIC);
				setDataSource(path,mp2);
				mp2.prepareAsync();

				mp2.setOnPreparedListener(listener);
				mp2.setOnCompletionListener(listener2);
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * An unmatched soundFile or a cn other than "bgmusic" or "voice" plays nothing, but both are
	 * still stored for resumeSound. The method returns the static instance, not this object.
	 */
	public MP3Util playmusic(String soundFile, String cn, String mpath) {
		this.music_path = mpath;
		// Keys are matched case-insensitively, so "LAYERCITY" also maps to audio/bgcity.mp3; this
		// local shadows the field, which keeps the key, not the path.
		String fn = "";
		if (soundFile.equalsIgnoreCase("layerCity")) {
			fn = "audio/bgcity.mp3";
		} else if (soundFile.equalsIgnoreCase("layerWorld")) {
			fn = "audio/bgmap.mp3";
		} else if (soundFile.equalsIgnoreCase("layerFarm")) {
			fn = "audio/bgfarm.mp3";
		} else if (soundFile.equalsIgnoreCase("build")) {
			fn = "audio/enterbuild.mp3";
		} else if (soundFile.equalsIgnoreCase("vip")) {
			fn = "audio/entervip.mp3";
		}

		this.fn = soundFile;
		this.cn = cn;

		createMp3();
		T.e("播放类型：" + cn);
		if (cn.equalsIgnoreCase("bgmusic")) {
			play1(fn);
		} else if (cn.equalsIgnoreCase("voice")) {
			play2(fn);

		}
		return instance;
	}

	/**
	 * Restarts the last key from the beginning; errors are silently ignored.
	 */
	public void resumeSound() {
		if (cn != null && fn != null && !cn.equalsIgnoreCase("")
				&& !fn.equalsIgnoreCase("")) {
			try {
				playmusic(fn, cn, music_path);

			} catch (Exception e) {

			}
		}
	}

	public void stopsound() {
		if (mp1 != null) {
			mp1.stop();
		}

		if (mp2 != null) {
			mp2.stop();
		}
	}

	/**
	 * A null type does nothing, and any type other than bgmusic or voice stops both players.
	 */
	public void stopsound(String cn) {
		if (cn != null) {

			if (cn.equalsIgnoreCase("bgmusic")) {
				if (mp1 != null) {
					T.e("停止播放bgmusic");
					mp1.stop();
				}
			} else if (cn.equalsIgnoreCase("voice")) {
				if (mp2 != null) {
					T.e("停止播放音效");
					mp2.stop();
				}
			} else {
				if (mp1 != null) {
					mp1.stop();
				}

				if (mp2 != null) {
					mp2.stop();
				}
			}
		}
	}

	/**
	 * Shared by both players; it starts whichever one finished preparing.
	 */
	public MediaPlayer.OnPreparedListener listener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mp.start();
		}
	};

	public MediaPlayer.OnCompletionListener listener2 = new MediaPlayer.OnCompletionListener() {
		// 播放结束时不做处理
		@Override
		public void onCompletion(MediaPlayer mp) {
		}
	};

}
