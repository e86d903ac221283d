/*
 * Builds the order confirmation screen from the cart: one text row per goods and a total, three
 * buttons that open the address, payment and invoice screens, and a save button. Saving runs
 * OrderService.saveOrder on a new thread with the cart as JSON and the stored uid. The thread then
 * posts 1 or 2 to saveHandler, which runs on the main thread and either empties the cart and
 * closes the screen or shows a failure toast.
 */
package com.sydeno.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydeno.dao.CartDao;
import com.sydeno.po.Cart;
import com.sydeno.service.OrderService;
import com.sydeno.ui.i.subclass.AddressUI;
import com.sydeno.ui.i.subclass.BillUI;
import com.sydeno.ui.i.subclass.PaymentUI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交订单: the cart's goods and total, the address, payment and invoice entries, and submit.
 */
public class CommitOrderUI extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.commit_order);
		bindTitle(R.string.commit_order);

		List<String> rows = new ArrayList<String>();
		double allMoney = 0;
		for (Cart cart : new CartDao(this).findCartList()) {
			rows.add(cart.getGoodsName() + "  ￥" + cart.getPrice() + " x " + cart.getCnt());
			// The total is price times count summed over the rows; for rows at 12.5 x 2 and 3.0 x
			// 1 it is 28.0, shown as 合计:￥28.00.
			allMoney += cart.getPrice() * cart.getCnt();
		}
		listViewAll = (ListView) findViewById(android.R.id.list);
		listViewAll.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		((TextView) findViewById(R.id.all_money)).setText(String.format("合计:￥%.2f", allMoney));

		open(R.id.add_address_btn, AddressUI.class);
		open(R.id.SelPayID, PaymentUI.class);
		open(R.id.add_bill_btn, BillUI.class);

		findViewById(R.id.saveBtn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new Thread() {
					@Override
					public void run() {
						// With no stored account, uid is 0 and is sent unchanged.
						long uid = getSharedPreferences("userInfo", MODE_PRIVATE).getLong("uid", 0);
						// orderJson reads the cart again at submit time, so the order holds the
						// cart as it is then, not the rows listed in onCreate.
						boolean saved = new OrderService().saveOrder(orderJson(), uid);
						saveHandler.sendEmptyMessage(saved ? 1 : 2);
					}
				}.start();
			}
		});
	}

	private void open(int id, final Class<?> ui) {
		findViewById(id).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(CommitOrderUI.this, ui));
			}
		});
	}

	/**
	 * The cart's rows as [{goodsId, goodsName, cnt, price}, ...].
	 */
	private String orderJson() {
		JSONArray items = new JSONArray();
		// A JSON error ends the loop, and the rows added before it are still sent.
		try {
			for (Cart cart : new CartDao(this).findCartList()) {
				JSONObject item = new JSONObject();
				item.put("goodsId", cart.getGoodsId());
				item.put("goodsName", cart.getGoodsName());
				item.put("cnt", cart.getCnt());
				item.put("price", cart.getPrice());
				items.put(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items.toString();
	}

	/**
	 * what 1: the order is saved and the cart emptied; any other: the cart is kept.
	 */
	Handler saveHandler = new Handler() {
		// The Handler is created as a field while the activity is built on the main thread, so
		// this runs there after the worker posts.
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				new CartDao(CommitOrderUI.this).removeAll();
				toast("订单提交成功!");
				finish();
			} else {
				toast("订单提交失败");
			}
		}
	};
}
