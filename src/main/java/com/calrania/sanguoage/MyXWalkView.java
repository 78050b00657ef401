/*
 * Crosswalk web view exposing only the constructor that XML layout inflation uses.
 */
package com.calrania.sanguoage;

import android.content.Context;
import android.util.AttributeSet;

import org.xwalk.core.XWalkView;

public class MyXWalkView extends XWalkView {

	public MyXWalkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
