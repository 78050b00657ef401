/*
 * Crosswalk activity that sets isReady once the XWalk runtime loads, then calls the subclass hook
 * onXWalkReady2.
 */
package com.calrania.sanguoage;

import org.xwalk.core.XWalkActivity;

public abstract class MyXWalkActivity2 extends XWalkActivity {

	public boolean isReady = false; // XWalk内核是否已加载

	@Override
	protected void onXWalkReady() {
		isReady = true;
		onXWalkReady2();
	}

	public abstract void onXWalkReady2();
}
