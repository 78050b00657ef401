/*
 * Abstract sound base whose methods all do nothing here. registerSound pushes an instance onto a
 * static singly linked list, and stopAllSounds walks that list, calling stop on each entry.
 */
package com.calrania.sanguoage;

public abstract class PlatformSound
{
	private static PlatformSound soundsList;

	private PlatformSound next;

	public PlatformSound()
	{
	}

	void update()
	{
	}

	public void play()
	{
	}

	public void stop()
	{
	}

	public void close()
	{
	}

	public void setLoopCount(int count)
	{
	}

	public void setVolume(int volumePercent)
	{
	}

	static void registerSound(PlatformSound sound)
	{
		// Inserts at the head, so registering A then B gives B→A, and B is stopped first.
		sound.next = soundsList;
		soundsList = sound;
	}

	static void stopAllSounds()
	{
		PlatformSound sound = soundsList;

		while (sound != null) {
			sound.stop();
			sound = sound.next;
		}
	}
}
