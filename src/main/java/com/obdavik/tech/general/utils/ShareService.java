/*
 * Maps each ShareTool to a fixed app package, checks through the PackageManager whether that app
 * is installed, and builds plain-text ACTION_SEND intents aimed at it. Intents are only built
 * here; starting them is left to the caller.
 */
package com.obdavik.tech.general.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public class ShareService {

	public enum ShareTool {
		FB, VK, Twitter, Whatsapp
	}

	private Activity m_context;

	public ShareService(Activity context){
		this.m_context=context;
	}

	public boolean IsVKInstalled(){
		return IsToolInstalled(ShareTool.VK);
	}

	public boolean IsFBInstalled(){
		return IsToolInstalled(ShareTool.FB);
	}

	public boolean IsTwitterInstalled(){
		return IsToolInstalled(ShareTool.Twitter);
	}

	public boolean IsWhatsappInstalled(){
		return IsToolInstalled(ShareTool.Whatsapp);
	}

	/**
	 * Counts installed targets, from 0 to 4.
	 */
	public int GetAvailableShareTools(){
		int cntr=0;

		if(IsVKInstalled()){
			cntr++;
		}

		if(IsFBInstalled()){
			cntr++;
		}

		if(IsTwitterInstalled()){
			cntr++;
		}

		if(IsWhatsappInstalled()){
			cntr++;
		}

		return cntr;
	}

	public Intent GetFBIntent(String message){
		return GetToolIntent(ShareTool.FB, message);
	}

	public Intent GetVKIntent(String message){
		return GetToolIntent(ShareTool.VK, message);
	}

	public Intent GetTwitterIntent(String message){
		return GetToolIntent(ShareTool.Twitter, message);
	}

	public Intent GetWhatsappIntent(String message){
		return GetToolIntent(ShareTool.Whatsapp, message);
	}

	private Intent GetToolIntent(ShareTool toolType, String message) {
		String packageName = GetPackageName(toolType);
		Intent share = new Intent(Intent.ACTION_SEND);
		// setPackage limits the intent to that one app; installation is not checked here.
		share.setPackage(packageName);
		share.setType( "text/plain");
		share.putExtra(Intent.EXTRA_TEXT, message);
		return share;
	}

	private String GetPackageName(ShareTool toolType) {
		switch(toolType) {
		case FB:
			return "com.facebook.katana";
		case VK:
			return "com.vkontakte.android";
		case Twitter:
			return "com.twitter.android";
		case Whatsapp:
			return "com.whatsapp";
		}

		// Java requires a return after an enum switch; an unmatched value falls back to the FB
		// package.
		return "com.facebook.katana";
	}

	public boolean IsAppInstalled(String packageName) {

		try {
			// getApplicationInfo throws NameNotFoundException when no such package is installed,
			// which is read as false.
			m_context.getPackageManager().getApplicationInfo(packageName, 0 );
		} catch( PackageManager.NameNotFoundException e ) {
			return false;
		}

		return true;
	}

	private boolean IsToolInstalled(ShareTool toolType) {
		String packageName = GetPackageName(toolType);
		return IsAppInstalled(packageName);
	}

}
