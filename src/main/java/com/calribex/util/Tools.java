package com.calribex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.calribex.control.XmwLog;

import java.io.InputStream;
import java.net.URL;

public class Tools {

	/** 下载网络图片并显示; url 为空时保留原图 */
	public static void setUrlImg(final String url, final ImageView view) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bm = BitmapFactory.decodeStream(in);
					in.close();
					if (bm != null) {
						view.post(new Runnable() {
							@Override
							public void run() {
								view.setImageBitmap(bm);
							}
						});
					}
				} catch (Exception e) {
					XmwLog.e("setUrlImg " + url + " " + e.toString());
				}
			}
		}).start();
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
