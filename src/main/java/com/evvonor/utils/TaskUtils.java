/*
 * Posts form parameters with HttpUtils.post on a new thread and passes the response body to
 * onPostExecute on the main thread; the body is null if the post throws. Callers subclass it,
 * override onPostExecute, call super first so the dialog that run may show is dismissed, and then
 * call run.
 */
package com.evvonor.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 后台POST请求, 结果在主线程交给 onPostExecute
 */
public class TaskUtils {

	private Context context;
	private String url;
	private List<NameValuePair> params;
	private boolean showDialog;
	private String dialogText;
	private ProgressDialog dialog;

	public TaskUtils(Context context, String url, List<NameValuePair> params, boolean showDialog, String dialogText) {
		this.context = context;
		this.url = url;
		this.params = params;
		this.showDialog = showDialog;
		this.dialogText = dialogText;
	}

	public void run() {
		// The dialog is shown only for an Activity context, because a ProgressDialog needs an
		// Activity window to attach to.
		if (showDialog && context instanceof Activity) {
			dialog = ProgressDialog.show(context, null, dialogText);
		}
		// The Handler is bound to the main looper, so the result arrives on the main thread
		// whichever thread called run.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					body = HttpUtils.post(url, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied into a final local so the inner Runnable can capture it.
				final String result = body;
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		}).start();
	}

	/**
	 * The base version only dismisses the dialog; an override that skips super leaves the dialog
	 * open.
	 */
	protected void onPostExecute(String result) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
