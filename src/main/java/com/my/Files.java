/*
 * Stores and reads picture bytes in a folder named images under the app cache directory, naming
 * each file after the URL-encoded picture URL so that one URL maps to one file. mkdir sets the
 * shared static folder and must run before compare, saveImage or readImage, since they all resolve
 * names through file.
 */
package com.my;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * Keeps downloaded pictures in one folder, one file per URL.
 */
public class Files {

	private static File folder;

	/**
	 * 创建保存图片的目录
	 */
	public static void mkdir(Context context) {
		folder = new File(context.getCacheDir(), "images");
		folder.mkdirs();
	}

	/**
	 * Encoding turns separators into escapes, so "a/b c" becomes the single name "a%2Fb+c" rather
	 * than a subpath.
	 */
	private static File file(String url) throws IOException {
		return new File(folder, URLEncoder.encode(url, "UTF-8"));
	}

	/**
	 * Whether a picture is kept for the URL.
	 */
	public static boolean compare(String url) throws IOException {
		return file(url).exists();
	}

	/**
	 * Replaces any file already kept for the URL; the stream is closed even when the write fails.
	 */
	public static void saveImage(String url, byte[] b) throws IOException {
		FileOutputStream fos = new FileOutputStream(file(url));
		try {
			fos.write(b);
		} finally {
			fos.close();
		}
	}

	public static byte[] readImage(String url) throws IOException {
		FileInputStream fis = new FileInputStream(file(url));
		try {
			return fis.readAllBytes();
		} finally {
			fis.close();
		}
	}
}
