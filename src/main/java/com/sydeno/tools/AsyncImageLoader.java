/*
 * Decodes pictures into drawables on a new thread per request and keeps them in a per-loader map
 * keyed by URL. loadDrawable answers from the map when it can. Otherwise the worker thread
 * downloads the picture with Net, decodes it and posts the drawable to a Handler, whose
 * handleMessage stores it and then calls the ImageCallback.
 */
package com.sydeno.tools;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.my.Net;

import java.util.HashMap;

/**
 * Loads pictures off the main thread and keeps them by URL. Create it on the main thread.
 */
public class AsyncImageLoader {

	private Context context;

	private HashMap<String, Drawable> imageCache = new HashMap<String, Drawable>();

	public AsyncImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * Returns the kept picture at once; otherwise returns null and hands the picture to the
	 * callback on the main thread once it is loaded.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		if (imageCache.containsKey(imageUrl)) {
			return imageCache.get(imageUrl);
		}
		// The Handler binds to the looper of the thread that calls loadDrawable, so imageCache is
		// written only there; until that message arrives, repeated calls for the same URL each
		// start another download.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCache.put(imageUrl, (Drawable) message.obj);
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		new Thread() {
			public void run() {
				try {
					byte[] b = new Net().downloadResource(context, imageUrl);
					Drawable drawable = new BitmapDrawable(context.getResources(),
							BitmapFactory.decodeByteArray(b, 0, b.length));
					handler.sendMessage(handler.obtainMessage(0, drawable));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		return null;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
