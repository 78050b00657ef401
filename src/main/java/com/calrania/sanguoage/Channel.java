/*
 * Gives JavaScript fixed channel and platform IDs, both "game51", through @JavascriptInterface
 * getters.
 */
package com.calrania.sanguoage;

import org.xwalk.core.JavascriptInterface;

public class Channel {

	public static boolean isX5 = false;

	private String nowChannelId = "game51";
	private String nowPlatformId = "game51";
	
	@JavascriptInterface
	public String getChannelID(){
		return nowChannelId;
	}
	
	@JavascriptInterface
	public String getPlatformID(){
		return nowPlatformId;
	}
}
