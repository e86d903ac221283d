/*
 * A Gallery with only the two-argument constructor that layout inflation calls for views declared
 * in XML.
 */
package com.sydeno.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 商品图片的Gallery
 */
public class BrandGallery extends Gallery {

	public BrandGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
