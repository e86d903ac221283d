/*
 * Shows either the login form or the account page, chosen in showPage by whether userInfo contains
 * uid. Login runs UserService.login on a new thread, stores the result in user and posts 1 or 2 to
 * loginHandler on the main thread. On success the handler saves u and uid and calls showPage
 * again, which now swaps in the account layout. Both layouts get the same title and bottom menu,
 * so each must contain their views.
 */
package com.sydeno.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydeno.po.User;
import com.sydeno.service.UserService;
import com.sydeno.ui.i.MyOrderUI;
import com.sydeno.ui.i.RegUI;
import com.sydeno.ui.i.subclass.AddressUI;
import com.sydeno.ui.i.subclass.BillUI;
import com.sydeno.ui.i.subclass.PaymentUI;

/**
 * 我的: without an account ("uid" in "userInfo") it logs in or opens RegUI; with one it shows the
 * account and its entries.
 */
public class IActivity extends CommonActivity {

	/**
	 * Indexed by list position, so its order must match the entries array in showPage: orders,
	 * address, invoice, payment.
	 */
	private static final Class<?>[] ENTRIES = { MyOrderUI.class, AddressUI.class, BillUI.class,
			PaymentUI.class };

	private EditText uEditTxt;

	private EditText pEditTxt;

	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		showPage();
	}

	private void showPage() {
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Only the presence of the key is checked, so any stored uid, even 0, counts as an
		// account.
		if (!sp.contains("uid")) {
			setContentView(R.layout.login);
			uEditTxt = (EditText) findViewById(R.id.cell_phone);
			pEditTxt = (EditText) findViewById(R.id.pwd);
			findViewById(R.id.login).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					login();
				}
			});
			findViewById(R.id.register).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(IActivity.this, RegUI.class));
				}
			});
		} else {
			setContentView(R.layout.i);
			((TextView) findViewById(R.id.username)).setText(sp.getString("u", ""));
			String[] entries = { getString(R.string.myindent), getString(R.string.myaddress),
					getString(R.string.bill), getString(R.string.select_payment) };
			listViewAll = (ListView) findViewById(R.id.indexlist);
			listViewAll.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
					entries));
			listViewAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					startActivity(new Intent(IActivity.this, ENTRIES[position]));
				}
			});
		}
		bindTitle(R.string.myletao);
		bindBottomMenu();
		// Marks the my menu button as the current screen on either layout.
		imageViewMyLetao.setImageResource(R.drawable.menu_my_letao_pressed);
	}

	private void login() {
		final String u = uEditTxt.getText().toString();
		final String p = pEditTxt.getText().toString();
		// Only empty fields are rejected, and an empty account is reported before an empty
		// password.
		if (u.length() == 0 || p.length() == 0) {
			toast(u.length() == 0 ? "帐号格式不对" : "密码格式不对");
			return;
		}
		new Thread() {
			@Override
			public void run() {
				// user is written here and read by loginHandler only after the message posted
				// next, so the handler sees the new value.
				user = new UserService().login(u, p);
				loginHandler.sendEmptyMessage(user != null ? 1 : 2);
			}
		}.start();
	}

	/**
	 * what 1 keeps the account as RegUI does and shows its page; any other is a failure.
	 */
	Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				SharedPreferences.Editor sharedata = getSharedPreferences("userInfo",
						Context.MODE_PRIVATE).edit();
				sharedata.putString("u", user.getU());
				sharedata.putLong("uid", user.getUid());
				sharedata.commit();
				// Redraws the whole screen with the account layout, so the login views are
				// discarded.
				showPage();
			} else {
				toast("登录失败");
			}
		}
	};
}
