/*
 * Declares what a hosting screen must provide to the browser layer: opening files, pictures, QR
 * scanning and other apps, showing dialogs, routing activity results to a JS plugin, and answering
 * HTTP auth.
 */
package com.lanretia.browser;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import com.lanretia.appstore.entity.App;
import com.lanretia.browser.entity.Attachment;
import com.lanretia.browser.plugin.EMMJSPlugin;

public interface EMMBrowserInterface {
	void setActivityResultCallback(EMMJSPlugin plugin) ;
	void openFile(Attachment attachment);
	Intent getPictureIntent();
	Intent getQRCodeIntent() ;
	void startActivityForResult(EMMJSPlugin emmJSPlugin, Intent intent, int i);
	void viewPicture(String[] imageUrls, int currentIndex, boolean useSystemViewer);
	void openApp(final App app);
	/**
	 * EMMWebViewClient starts its mailto, geo, tel and sms VIEW intents from this activity, so it
	 * should be available while pages load.
	 */
	Activity getActivity();
	void showActionDialog(String title, String message, String positButton, DialogInterface.OnClickListener positButtonClick, DialogInterface.OnClickListener negaButtonClick);
	void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler aHandler, String host, String realm);
}
