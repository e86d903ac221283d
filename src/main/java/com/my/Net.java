/*
 * Downloads everything at a URL into memory with one blocking stream read, closing the stream even
 * when the read fails.
 */
package com.my;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 下载网络资源
 */
public class Net {

	/**
	 * Returns the bytes at the URL; blocks, so call it off the main thread.
	 */
	public byte[] downloadResource(Context context, String url) throws IOException {
		InputStream is = new URL(url).openStream();
		try {
			return is.readAllBytes();
		} finally {
			is.close();
		}
	}
}
