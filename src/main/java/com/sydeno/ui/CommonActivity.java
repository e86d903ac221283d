/*
 * Gives the screens shared fields and helpers: the title and bottom menu views, listeners for the
 * five menu buttons, a centered toast and the static exit flag. Subclasses call setContentView
 * first and then bindTitle and bindBottomMenu, which look the views up in that layout. The menu
 * view fields stay null until bindBottomMenu runs.
 */
package com.sydeno.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydeno.ui.shopping.CartUI;

/**
 * Base of the screens with the bottom menu (layout common_bottommenu): home, category, cart, my
 * and more.
 */
public class CommonActivity extends Activity {

	protected TextView textViewTitle;

	protected ImageView imageViewIndex;

	protected ImageView imageViewType;

	protected ImageView imageViewShopping;

	protected ImageView imageViewMyLetao;

	protected ImageView imageViewMore;

	protected ListView listViewAll;

	protected ProgressDialog progressDialog;

	/**
	 * Set by "more": each screen closes on return until ProductListUI, the first, clears it.
	 */
	public static boolean exit = false;

	protected OnClickListener viewIndex = new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(CommonActivity.this, ProductListUI.class);
			// CLEAR_TOP closes the screens above an existing ProductListUI and brings that screen
			// back, instead of stacking another copy on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	};

	/**
	 * The categories are the spinner of the product list.
	 */
	protected OnClickListener viewType = viewIndex;

	protected OnClickListener viewShopping = new OnClickListener() {
		public void onClick(View v) {
			startActivity(new Intent(CommonActivity.this, CartUI.class));
		}
	};

	protected OnClickListener viewMyLetao = new OnClickListener() {
		public void onClick(View v) {
			startActivity(new Intent(CommonActivity.this, IActivity.class));
		}
	};

	protected OnClickListener viewMore = new OnClickListener() {
		public void onClick(View v) {
			exit = true;
			finish();
		}
	};

	@Override
	protected void onResume() {
		// finish only schedules the close, and super.onResume must still run, because an Activity
		// that skips it throws.
		if (exit) {
			finish();
		}
		super.onResume();
	}

	/**
	 * Shows the title of the layout just set, whose 返回 closes the screen.
	 */
	protected void bindTitle(int title) {
		// Looks the views up in the current content view, so a layout without tvHeaderTitle or
		// back_btn fails here with a null pointer.
		textViewTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		textViewTitle.setText(title);
		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * A short message in the middle of the screen.
	 */
	protected void toast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		// Offsets of 0,0 put the toast exactly at the centre.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Wires the bottom menu of the layout just set, for the screens written with this class.
	 */
	protected void bindBottomMenu() {
		// Each lookup must find its view, since setOnClickListener is called on the result right
		// away.
		imageViewIndex = (ImageView) findViewById(R.id.menu_home_img);
		imageViewIndex.setOnClickListener(viewIndex);
		imageViewType = (ImageView) findViewById(R.id.menu_brand_img);
		imageViewType.setOnClickListener(viewType);
		imageViewShopping = (ImageView) findViewById(R.id.menu_shopping_cart_img);
		imageViewShopping.setOnClickListener(viewShopping);
		imageViewMyLetao = (ImageView) findViewById(R.id.menu_my_letao_img);
		imageViewMyLetao.setOnClickListener(viewMyLetao);
		imageViewMore = (ImageView) findViewById(R.id.menu_more_img);
		imageViewMore.setOnClickListener(viewMore);
	}
}
