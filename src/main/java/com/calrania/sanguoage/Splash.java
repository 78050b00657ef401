/*
 * Shows a full-screen dialog holding one image as soon as the object is built, with the theme and
 * drawable looked up by resource name. dismiss fades the image out over half a second and closes
 * the dialog only when that animation ends.
 */
package com.calrania.sanguoage;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class Splash {
	private ImageView imageView;
	public Activity act;
	private Dialog dialog;
	public Splash(Activity act){
		this.act = act;
		int themeId = act.getResources().getIdentifier("Dialog_Fullscreen", "style", act.getPackageName());
		dialog = new Dialog(act,themeId);
		imageView = new ImageView(act);
		int splashId =act.getResources().getIdentifier("qkby_plat_splash", "drawable", act.getPackageName());
		imageView.setBackgroundResource(splashId);
		
		dialog.setContentView(imageView);
		dialog.show();
	}
	
	/**
	 * The fade runs from fully opaque to transparent; the image is hidden, and the dialog is
	 * dismissed and dropped, only in onAnimationEnd, so the dialog stays up for the whole fade.
	 */
	public void dismiss(){
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);  
		animation.setDuration(500);
		imageView.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				imageView.setVisibility(ViewGroup.GONE);
				dialog.dismiss();
				dialog = null;
			}
		});
		
	}
}
