/*
 * Shows the cart from CartDao. A filled cart gets the cart layout with a CartAdapter list and the
 * total; an empty one gets the cart_empty layout with its go_shopping button. showCart rebuilds
 * the row maps and the sum on every call. It runs from onResume and from the receiver registered
 * in onCreate, which listens for the action equal to this class's name. The adapter and layout are
 * built once and afterwards only told that their data changed.
 */
package com.sydeno.ui.shopping;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.sydeno.adapter.CartAdapter;
import com.sydeno.dao.CartDao;
import com.sydeno.po.Cart;
import com.sydeno.ui.CommitOrderUI;
import com.sydeno.ui.CommonActivity;
import com.sydeno.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 购物车: the cart's rows with +, - and a typed count, and the total. CartAdapter broadcasts this
 * class's name after each change, and the rows' names and the total are read again.
 */
public class CartUI extends CommonActivity {

	/**
	 * The rows last read from CartDao; showCart replaces this with a new list on each call.
	 */
	private List<Cart> list;

	/**
	 * Handed to CartAdapter once and refilled in place, so each row keeps its own name.
	 */
	private ArrayList<HashMap<String, Object>> remoteWindowItem = new ArrayList<HashMap<String, Object>>();

	/**
	 * Null means the next non-empty showCart must set the cart layout and build a new adapter; it
	 * is set so on resume and whenever the cart is empty.
	 */
	private CartAdapter cartAdapter;

	/**
	 * Any broadcast with the action "com.sydeno.ui.shopping.CartUI" re-reads the cart; it is
	 * registered as not exported, so other apps' broadcasts do not reach it.
	 */
	private BroadcastReceiver cartReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showCart();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registered in onCreate and unregistered in onDestroy, so the pair spans the activity's
		// whole life.
		registerReceiver(cartReceiver, new IntentFilter("com.sydeno.ui.shopping.CartUI"),
				Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cart may have changed elsewhere, so the rows are built afresh.
		cartAdapter = null;
		showCart();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(cartReceiver);
		super.onDestroy();
	}

	private void showCart() {
		// Reads the cart first, so the choice between the empty and the filled layout reflects the
		// stored rows.
		list = new CartDao(this).findCartList();
		if (list.isEmpty()) {
			// Dropping the adapter here makes the next non-empty read set the cart layout again
			// instead of notifying an adapter whose views are gone.
			cartAdapter = null;
			setContentView(R.layout.cart_empty);
			findViewById(R.id.go_shopping).setOnClickListener(viewIndex);
			bottomMenuOnClick();
			return;
		}
		remoteWindowItem.clear();
		double allMoney = 0;
		for (Cart cart : list) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("GoodsImg", R.drawable.index_btn);
			map.put("ItemWinName", cart.getGoodsName());
			map.put("ItemCloseWin", R.drawable.btn_add2_2x);
			remoteWindowItem.add(map);
			// The total sums price times count over all rows; for example, rows at 12.5 x2 and 3
			// x1 give 28.0, shown as 合计:￥28.00.
			allMoney += cart.getPrice() * cart.getCnt();
		}
		// A layout is set only when no adapter exists. setContentView replaces the list, the total
		// text and the settle button, so the adapter and the listener must be attached again after
		// it.
		if (cartAdapter == null) {
			setContentView(R.layout.cart);
			bottomMenuOnClick();
			cartAdapter = new CartAdapter(list, this, remoteWindowItem, R.layout.cart_item,
					new String[] { "GoodsImg", "ItemWinName", "ItemCloseWin" },
					new int[] { R.id.GoodsImg, R.id.ItemWinName });
			listViewAll = (ListView) findViewById(android.R.id.list);
			listViewAll.setAdapter(cartAdapter);
			findViewById(R.id.settle_btn).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(CartUI.this, CommitOrderUI.class));
				}
			});
		} else {
			// With the layout kept, the adapter only redraws from the refilled maps.
			cartAdapter.notifyDataSetChanged();
		}
		((TextView) findViewById(R.id.all_money)).setText(String.format("合计:￥%.2f", allMoney));
	}

	/**
	 * Wires the title bar and the bottom menu of the layout just set.
	 */
	private void bottomMenuOnClick() {
		bindTitle(R.string.menu_shopping_cart);
		bindBottomMenu();
		imageViewShopping.setImageResource(R.drawable.menu_shopping_cart_pressed);
	}
}
