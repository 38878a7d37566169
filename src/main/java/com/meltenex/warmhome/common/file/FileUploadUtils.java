package com.meltenex.warmhome.common.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** The pictures that the program keeps: compressed copies to upload or share, and thumbnails. */
public class FileUploadUtils {

	/** The program's picture folder <external storage>/warmhome/imgcache/<folder>, made when missing. */
	public static File imgcacheDir(String folder) {
		String root = Environment.getExternalStorageDirectory().toString();
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root += "-ext";
		}
		File dir = new File(root + "/warmhome/imgcache/" + folder);
		dir.mkdirs();
		return dir;
	}

	/**
	 * Saves the picture at srcPath (or, when srcPath is null, bitmap) as a JPEG of at most maxKb KB (0: no
	 * limit, best quality) in imgcache/<folder>/<name> and returns that path. Throws when the picture
	 * can't be read or written.
	 */
	public static String savPic2Local(String srcPath, Bitmap bitmap, int maxKb, String folder, String name) {
		Bitmap picture = srcPath != null ? decode(srcPath, 1280) : bitmap;
		if (picture == null) {
			throw new IllegalArgumentException("no picture at " + srcPath);
		}
		File file = new File(imgcacheDir(folder), name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(compress(picture, maxKb));
			out.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return file.getPath();
	}

	/** A thumbnail of the picture at path whose JPEG takes at most size KB; null when it can't be read. */
	public static Bitmap getImage(String path, int size) {
		Bitmap picture = decode(path, 480);
		if (picture == null) {
			return null;
		}
		byte[] jpeg = compress(picture, size);
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}

	/** The picture at path, scaled down by powers of two until its longer side is at most maxSide; null when unreadable. */
	static Bitmap decode(String path, int maxSide) {
		byte[] bytes;
		try {
			FileInputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			bytes = out.toByteArray();
		} catch (IOException e) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	/** JPEG bytes of bitmap, the quality lowered step by step until they fit in maxKb KB (0: no limit). */
	static byte[] compress(Bitmap bitmap, int maxKb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (maxKb > 0 && out.size() > maxKb * 1024 && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}
}
