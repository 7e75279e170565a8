/*
 * Static helpers that look up drawables by name, measure drawables without loading their pixels,
 * create ImageViews with a given size, margins and RelativeLayout rules and attach them to a
 * parent, and set decoded bitmaps as backgrounds or image content. The measuring methods decode
 * with inJustDecodeBounds, which fills only outWidth and outHeight. The bitmap-setting methods
 * share one static Options object with inScaled turned off, so resources are decoded at their
 * stored pixel size with no density scaling.
 */
package com.obdavik.tech.general.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ImageService {
	private static BitmapFactory.Options m_BMOptions = new BitmapFactory.Options();
	public static Integer getNumberIcon(Context context, int i) {
		// Only single digits map to a drawable named num_0 to num_9; anything else gives -1, while
		// a missing drawable gives 0 from getIdentifier.
		if(i > 9 || i < 0) {
			return -1;
		}
		return ImageService.getImageThumbId(context, "num_" + i);
	}
	
	public static int getImageWidthOnBackground(Context context, Integer imgIconId, Integer backgroundIconId, int width) {
		BitmapFactory.Options optionsImg = new BitmapFactory.Options();
		optionsImg.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), imgIconId,optionsImg);
		
		BitmapFactory.Options optionsBack = new BitmapFactory.Options();
		optionsBack.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), backgroundIconId,optionsBack);
		
		// Scales width by the ratio of the two drawables' widths; multiplying before dividing
		// keeps integer precision. Example: image 100 px, background 400 px, width 800 gives 200.
		return (width * optionsImg.outWidth) / optionsBack.outWidth;

	}
	public static int getImageHeightOnBackground(Context context, Integer imgIconId, Integer backgroundIconId, int width) {
		BitmapFactory.Options optionsImg = new BitmapFactory.Options();
		optionsImg.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), imgIconId,optionsImg);
		
		BitmapFactory.Options optionsBack = new BitmapFactory.Options();
		optionsBack.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), backgroundIconId,optionsBack);
		
		// Same scaling with heights, still applied to the width argument: heights 50 and 200 with
		// width 800 give 200.
		return (width * optionsImg.outHeight) / optionsBack.outHeight;

	}

	public static int getScalledWidth(Context context, Integer iconId, int aspectHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), iconId, options);
		
		// Keeps the drawable's aspect ratio; the float cast stops integer division from truncating
		// early. Example: a 200x100 drawable at height 300 gives 600.
		return (int)((float)aspectHeight * options.outWidth / options.outHeight);	
	}
	
	public static int getScalledHeight(Context context, Integer iconId, int aspectWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), iconId, options);

		// Example: a 200x100 drawable at width 300 gives 150.
		return (int)((float)aspectWidth * options.outHeight / options.outWidth);	
	}

	
	public static Integer getImageThumbId(Context context, String iconName) {
		// getIdentifier returns 0 when no drawable has that name.
		return context.getResources().getIdentifier(iconName, "drawable", 
				context.getPackageName());
    }
	
	
	public static ImageView addImageToLayout(Integer resourceNumber, int width, int height, RelativeLayout baseLayout, int rule, int left, int top, int right, int bottom) {
		Context context = baseLayout.getContext();
		ImageView image = new ImageView(context);
		// The drawable is set as background, so it stretches to width by height.
		image.setBackgroundResource(resourceNumber);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.setMargins(left, top, right, bottom);
		// -1 means no rule; otherwise the rule is relative to the parent.
		if(rule != -1) {
			layoutParams.addRule(rule);
		}
		baseLayout.addView(image, layoutParams);
		
		return image;
	}
	
	public static ImageView addImageToLayout(Integer resourceNumber, int width, int height, int left, int top, int right, int bottom, LinearLayout baseLayout) {
		Context context = baseLayout.getContext();
		ImageView image = new ImageView(context);
		image.setBackgroundResource(resourceNumber);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		layoutParams.setMargins(left, top, right, bottom);
		baseLayout.addView(image, layoutParams);
		
		return image;
	}
	
	public static ImageView addImageWithWidthToLayout(Integer resourceNumber, int width, RelativeLayout baseLayout, int left, int top, int right, int bottom, int rule, View widgetRule) {
		Context context = baseLayout.getContext();
		// Height follows the drawable's aspect ratio, so the caller chooses only the width.
		int height = ImageService.getScalledHeight(context, resourceNumber, width);
		ImageView image = new ImageView(context);
		image.setBackgroundResource(resourceNumber);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.setMargins(left, top, right, bottom);
		if(rule != -1) {
			// With an anchor view the rule points at that view's id; without one it applies to the
			// parent.
			if(widgetRule == null){
				layoutParams.addRule(rule);
			} else {
				layoutParams.addRule(rule, widgetRule.getId());
			}
		}
		baseLayout.addView(image, layoutParams);
		
		return image;
	}
	public static ImageView addImageToLayout(Integer resourceNumber, int width, int height, RelativeLayout baseLayout, int left, int top, int right, int bottom, int rule, View widgetRule) {
		Context context = baseLayout.getContext();
		ImageView image = new ImageView(context);
		image.setBackgroundResource(resourceNumber);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.setMargins(left, top, right, bottom);
		if(rule != -1) {
			if(widgetRule == null){
				layoutParams.addRule(rule);
			} else {
				layoutParams.addRule(rule, widgetRule.getId());
			}
		}
		baseLayout.addView(image, layoutParams);
		
		return image;
	}
	public static void setBackground(FrameLayout baseLayout, Integer resourceId) {
		// Set on each call because the Options object is shared with the other decode methods.
		m_BMOptions.inScaled = false;
		Context context = baseLayout.getContext();
		Bitmap b =  BitmapFactory.decodeResource(context.getResources(), resourceId,
				m_BMOptions);
		
		BitmapDrawable d = new BitmapDrawable(context.getResources(), b);
		// setBackground exists from API 16; older versions use setBackgroundDrawable.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			baseLayout.setBackground(d);
		} else {
			baseLayout.setBackgroundDrawable(d);
		}
	}
	public static void setBackground(ImageView baseView, Integer resourceId) {
		m_BMOptions.inScaled = false;
		Context context = baseView.getContext();
		Bitmap b =  BitmapFactory.decodeResource(context.getResources(), resourceId,
				m_BMOptions);
		
		BitmapDrawable d = new BitmapDrawable(context.getResources(), b);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			baseView.setBackground(d);
		} else {
			baseView.setBackgroundDrawable(d);
		}
	}
	
	
	public static void setImage(ImageView img, Integer resourceId) {
		m_BMOptions.inScaled = false;
		Context context = img.getContext();
		// Sets the bitmap as image content, so the view's scale type applies rather than
		// background stretching.
		img.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId,
				m_BMOptions));
	}
}
