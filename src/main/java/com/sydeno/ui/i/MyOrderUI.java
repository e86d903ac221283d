/*
 * Lists the current account's orders. onCreate sets the adapter over an empty list, then a worker
 * thread fetches the orders for the stored uid and hands them to loadingHandler, which swaps the
 * list in and refreshes. Each row shows up to three goods pictures through AsyncImageLoader. Every
 * picture view is tagged with its URL, so that imageCallback, fired later on the main thread, can
 * find the view still showing that URL.
 */
package com.sydeno.ui.i;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydeno.po.Order;
import com.sydeno.service.OrderService;
import com.sydeno.tools.AsyncImageLoader;
import com.sydeno.ui.CommonActivity;
import com.sydeno.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单: each order's number, amount, status and the pictures of its first three goods.
 */
public class MyOrderUI extends CommonActivity {

	private static final int[] GOODS_IMGS = { R.id.goods_img_0, R.id.goods_img_1, R.id.goods_img_2 };

	private List<Order> list = new ArrayList<Order>();

	private AsyncImageLoader asyncImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_order);
		bindTitle(R.string.title_my_order);
		bindBottomMenu();
		imageViewMyLetao.setImageResource(R.drawable.menu_my_letao_pressed);
		asyncImageLoader = new AsyncImageLoader(this);
		listViewAll = (ListView) findViewById(android.R.id.list);
		listViewAll.setAdapter(orderAdapter);

		new Thread() {
			@Override
			public void run() {
				// Without a stored account, uid is 0 and is still used for the request.
				long uid = getSharedPreferences("userInfo", MODE_PRIVATE).getLong("uid", 0);
				Message msg = loadingHandler.obtainMessage(1, OrderService.findOrderList(uid));
				loadingHandler.sendMessage(msg);
			}
		}.start();
	}

	Handler loadingHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// A null result leaves the current list in place rather than replacing it.
			if (msg.obj != null) {
				list = (List<Order>) msg.obj;
				orderAdapter.notifyDataSetChanged();
			}
		}
	};

	private AsyncImageLoader.ImageCallback imageCallback = new AsyncImageLoader.ImageCallback() {
		public void imageLoaded(Drawable imageDrawable, String imageUrl) {
			// findViewWithTag matches by equals across the rows in the list, so a load that
			// finishes after its row was reused for another order finds no view and is dropped.
			// The drawable stays cached for the next getView.
			ImageView imageViewByTag = (ImageView) listViewAll.findViewWithTag(imageUrl);
			if (imageViewByTag != null) {
				imageViewByTag.setImageDrawable(imageDrawable);
			}
		}
	};

	private BaseAdapter orderAdapter = new BaseAdapter() {
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled, so every field below is set on each call to overwrite what
				// the previous order left.
				convertView = getLayoutInflater().inflate(R.layout.order_cell, parent, false);
			}
			Order order = list.get(position);
			((TextView) convertView.findViewById(R.id.order_no)).setText("订单号:" + order.getOrderNo());
			((TextView) convertView.findViewById(R.id.all_money)).setText(String.format("金额:￥%.2f",
					order.getAllMoney()));
			((TextView) convertView.findViewById(R.id.order_status)).setText("状态:" + order.getStatus());
			for (int i = 0; i < GOODS_IMGS.length; i++) {
				ImageView imageView = (ImageView) convertView.findViewById(GOODS_IMGS[i]);
				// For an order with two items, slots 0 and 1 get their paths and slot 2 gets null,
				// which clears its tag and its picture.
				String url = i < order.getOrderItemList().size() ? order.getOrderItemList().get(i).getPath() : null;
				imageView.setTag(url);
				// loadDrawable returns the cached drawable at once, or null while loading, in
				// which case the view stays empty until imageCallback fills it.
				imageView.setImageDrawable(url == null ? null : asyncImageLoader.loadDrawable(url, imageCallback));
			}
			return convertView;
		}
	};
}
