/*
 * Plays one asset file through a single MediaPlayer for the game's sound layer. The constructor
 * loads the asset into a prepared player and passes the object to registerSound. play, stop and
 * close all act on that one player under the object's lock, and close nulls it so later calls skip
 * it. setLoopCount picks the looping mode: -1 uses the player's own looping, while a positive
 * count installs onCompletion to replay until the count runs out.
 */
package com.calrania.sanguoage;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;
import java.io.InputStream;

public class Sound_MM_API_S extends PlatformSound implements MediaPlayer.OnCompletionListener
{
	private int loopCount;
	private MediaPlayer player;
	private boolean queuePlay;
	private int volume;
	private Activity instance;
	int lastVolume;
	public Sound_MM_API_S(Activity act,int id,String path)
	{
		instance = act;
		loadSound(id,path);
		registerSound(this);//将音效加入到管理类中
	}
	
	/**
	 * Releases the native player and nulls the field, so play, stop and setVolume do nothing
	 * afterwards.
	 */
	public void close()
	{
		synchronized (this) {
			if (this.player != null) {
				this.player.stop();
				this.player.release();
				this.player = null;
				System.gc();
			}
		}
	}
	
	/**
	 * The descriptor's offset and length pick the asset's bytes out of the packaged file, and the
	 * descriptor is closed in finally once the player has them. Failures are only printed, so if
	 * the asset cannot be opened, player stays null.
	 */
	protected void loadMidi(String name)
	{
		synchronized (this){
			AssetFileDescriptor descriptor = null;
			try {
				descriptor = openResourceFd(name);
				player = new MediaPlayer();
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
				player.prepare();
			} catch (Exception e) {
				System.out.println(e.toString());
				e.printStackTrace();
			}finally{
				try {
					if (descriptor != null) {
						descriptor.close();
					}
					System.gc();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected void loadSound(int index,String path) 
	{
		loadMidi(path);
	}
	
	/**
	 * Example: with setLoopCount(2), the first completion drops the count to 1, rewinds and plays
	 * again; the second drops it to 0 and only rewinds, so the sound plays twice in all.
	 */
	public void onCompletion(MediaPlayer player)
	{
		if (this.loopCount > 0) {
			this.loopCount = this.loopCount - 1;
		}
		if ((this.loopCount == 0) || (this.loopCount == -1)) {
			player.seekTo(0);
			return;
		}
		player.seekTo(0);
		play();
	}
	protected InputStream openResource(String name) throws IOException
	{
		String path = (name.startsWith("/")) ? name.substring(1)
				: name;
        return instance.getAssets().open(path);
	}
	protected AssetFileDescriptor openResourceFd(String name) throws IOException
	{
		String path = (name.startsWith("/")) ? name.substring(1)
		: name;
		return instance.getAssets().openFd(path);
	}
	public void play()
	{
		synchronized (this) {
			if (this.player != null) {
				this.player.start();
			} 
		}
		
	}
	/**
	 * Needs a loaded player. -1 never reaches onCompletion because the player loops by itself, and
	 * 0 leaves the player unchanged.
	 */
	public void setLoopCount(int loopCount)
	{
		this.loopCount = loopCount;
		if ((loopCount == -1) && (player != null)) {
			player.setLooping(true);
		} else if ((loopCount > 0) && (player != null)) {
			player.setOnCompletionListener(this);
		}

	}
	/**
	 * The value is recorded in lastVolume only when a player exists, and it is passed as both
	 * channel gains.
	 */
	public void setVolume(int volumePercent)
	{
		if(player!=null){
			lastVolume = volumePercent;
			player.setVolume(volumePercent, volumePercent);
		}
	}

	/**
	 * Pauses and rewinds instead of stopping, so the player stays prepared and play restarts it
	 * from the beginning; a player that is not playing is left untouched.
	 */
	public void stop()
	{

		synchronized (this) {
			if ((this.player != null) && this.player.isPlaying()) {
				this.player.pause();
				this.player.seekTo(0);
			}
		}
	}
	
}
