/*
 * Handles page UI events for a Crosswalk view. JavaScript alerts appear as native dialogs built on
 * the given Activity. The KEYCODE_UNKNOWN key is kept from the view, a scale change forces a
 * redraw, and unhandled keys are dropped.
 */
package com.calrania.sanguoage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class MyXWalkUIClient extends XWalkUIClient {

		public Activity instance;		
		
		public MyXWalkUIClient(XWalkView view, Activity instance) {
			super(view);
			this.instance = instance;
		}
		
		/**
		 * Returning true marks the alert as handled, so the page waits until result is confirmed
		 * by OK or Back, or cancelled.
		 */
		@Override
		public boolean onJsAlert(XWalkView view, String url, final String message,
				final XWalkJavascriptResult result) {
			
				    AlertDialog.Builder builder = new AlertDialog.Builder(instance);
				    builder.setMessage(message);
				    // The dialog title is a fixed string, not taken from the page.
				    builder.setTitle("新三国时代");
				    builder.setCancelable(true);
				    builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
				            result.confirm();
				        }
				    });
				    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				        @Override
				        public void onCancel(DialogInterface dialog) {
				            result.cancel();
				        }
				    });
				    // Back confirms the alert once, on key up, and closes it. Every other key is
				    // consumed.
				    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				        @Override
				        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				            if (keyCode == KeyEvent.KEYCODE_BACK) {
				                if (event.getAction() == KeyEvent.ACTION_UP) {
				                    result.confirm();
				                    dialog.dismiss();
				                }
				                return true;
				            }
				            return true;
				        }
				    });
				    builder.create();
				    builder.show();
				    return true;
		}
		
		

		@Override
		public boolean shouldOverrideKeyEvent(XWalkView view, KeyEvent event) {
			 if(event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN)
			 	return true;
			 else 
				 return false;
		}

		@Override
		public void onScaleChanged(XWalkView view, float oldScale, float newScale) {
			if(view != null)
				view.invalidate();
			super.onScaleChanged(view, oldScale, newScale);
		}

		@Override
		public void onUnhandledKeyEvent(XWalkView view, KeyEvent event) {
		}		
}
