/*
 * Feeds a gallery one ImageView per URL in imageUrls, taking each bitmap from the imagesCache of
 * the ProductDetailUI passed as context. A URL not yet in the cache shows a placeholder picture,
 * and only a later getView call picks up its bitmap.
 */
package com.my;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sydeno.ui.ProductDetailUI;
import com.sydeno.ui.R;

import java.util.List;

/**
 * The product's pictures for the detail's gallery, each from the detail's imagesCache once it
 * is there.
 */
public class ImageAdapter extends BaseAdapter {

	public List<String> imageUrls;

	private Context context;

	public ImageAdapter(List<String> imageUrls, Context context) {
		this.imageUrls = imageUrls;
		this.context = context;
	}

	public int getCount() {
		return imageUrls.size();
	}

	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A fresh ImageView is built on every call and convertView is ignored; the cast requires the
	 * context to be a ProductDetailUI.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		Bitmap bitmap = ((ProductDetailUI) context).imagesCache.get(imageUrls.get(position));
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.default_movie_post);
		}
		return imageView;
	}
}
