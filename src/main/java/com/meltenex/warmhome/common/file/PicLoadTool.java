package com.meltenex.warmhome.common.file;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.module.myview.MyImageView;
import com.meltenex.warmhome.common.util.LogUtil;
import com.meltenex.warmhome.common.util.WarmhomeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows the server's pictures: each is fetched over HTTP on a worker thread once, kept in
 * imgcache/<folder>, and set on its view on the UI thread.
 */
public class PicLoadTool {

	private static final String TAG = "PicLoadTool";

	/** The url that each list view asked for last: a recycled row shows only its own picture. */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	public PicLoadTool(Context context) {
	}

	/** Shows url's picture in a list row's view. */
	public void loadImage4List(String url, String folder, ImageView view) {
		wanted.put(view, url);
		show(url, folder, view, wanted);
	}

	/** Shows the small picture in view; with showBig, a tap shows the big picture over the screen. */
	public static void loadSmallPic(final Context context, String small, final String big, final String folder,
			MyImageView view, boolean showBig) {
		show(small, folder, view, null);
		if (showBig && !WarmhomeUtils.isEmpty(big)) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Dialog dialog = new Dialog(context, R.style.MyDialog);
					ImageView bigView = new ImageView(context);
					bigView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setContentView(bigView);
					loadBigPic(big, folder, bigView);
					dialog.show();
				}
			});
		}
	}

	/** Shows url's picture in view. */
	public static void loadBigPic(String url, String folder, ImageView view) {
		show(url, folder, view, null);
	}

	private static void show(final String url, final String folder, final ImageView view,
			final Map<ImageView, String> wanted) {
		if (WarmhomeUtils.isEmpty(url)) {
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url, folder);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && (wanted == null || url.equals(wanted.get(view)))) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	/** url's picture from its copy in imgcache/<folder>, downloaded first when there is none; null on failure. */
	static Bitmap fetch(String url, String folder) {
		try {
			String name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16);
			File file = new File(FileUploadUtils.imgcacheDir(folder), name);
			if (!file.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new Exception("HTTP " + conn.getResponseCode());
				}
				File part = new File(file.getPath() + ".part");
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(part);
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
				part.renameTo(file);
			}
			return FileUploadUtils.decode(file.getPath(), 1280);
		} catch (Exception e) {
			LogUtil.w(TAG, url + " " + e);
			return null;
		}
	}
}
