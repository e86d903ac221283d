/*
 * Registration screen: the account, password and confirmation fields are checked in order, then
 * UserService.reg runs off the main thread and its outcome goes to regHandler as message 1 (a User
 * came back) or 2 (null). On success the handler stores the account name and uid in the "userInfo"
 * preferences, opens IActivity and closes this screen; otherwise it shows a failure toast. The
 * worker hands the new User over through the user field, which regHandler reads only after message
 * 1.
 */
package com.sydeno.ui.i;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydeno.po.User;
import com.sydeno.service.UserService;
import com.sydeno.ui.BaseUI;
import com.sydeno.ui.IActivity;
import com.sydeno.ui.R;

public class RegUI extends BaseUI implements OnClickListener {
	/**
	 * Set by the worker thread before it sends message 1; regHandler reads it only in that case.
	 */
	private User user;
	private float density = 0; // 屏幕像素标识
	private EditText uEditTxt = null;
	private EditText pEditTxt = null;
	private EditText verifyEditText = null;
	private TextView submitTextView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, because Android rejects window
		// features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg);
		this.textViewTitle = (TextView) this.findViewById(R.id.tvHeaderTitle);
		this.textViewTitle.setText(R.string.register_submit);
		this.uEditTxt = (EditText) this.findViewById(R.id.register_mobile_phone);
		this.pEditTxt = (EditText) this.findViewById(R.id.register_password);
		this.verifyEditText = (EditText) this.findViewById(R.id.register_repassword);
		this.submitTextView = (TextView) this.findViewById(R.id.register);
		submitTextView.setOnClickListener(this);
		this.bottomMenuOnClick();
		TextView back = (TextView) this.findViewById(R.id.back_btn);
		// INVISIBLE hides the back button but keeps its space in the header layout.
		back.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {

		// Checks run in a fixed order and only the first failing one shows a toast; for example,
		// password "abc" with confirmation "abd" passes the empty checks and stops at the mismatch
		// toast.
		if (this.uEditTxt.getText().toString().length() == 0
				|| this.uEditTxt.getText().toString() == null
				|| "".equals(this.uEditTxt.getText().toString())) {
			Toast toast = Toast.makeText(RegUI.this, "帐号格式不对", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (this.pEditTxt.getText().toString() == null
				|| "".equals(this.pEditTxt.getText().toString())) {
			Toast toast = Toast.makeText(RegUI.this, "密码格式不对", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (this.verifyEditText.getText().toString() == null
				|| "".equals(this.verifyEditText.getText().toString())) {
			Toast toast = Toast.makeText(RegUI.this, "确认密码格式不对", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (!this.pEditTxt.getText().toString().equals(this.verifyEditText.getText().toString())) {
			Toast toast = Toast.makeText(RegUI.this, "确认密码和密码不一致", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			progressDialog = ProgressDialog.show(RegUI.this, "示例商城",
					"正在处理中，请稍后....", true);
			progressDialog.show();
			// Registration runs on a new thread so the main thread stays responsive; the result
			// comes back only through regHandler, because views must be changed on the main
			// thread.
			new Thread() {
				@Override
				public void run() {
					UserService userDao = new UserService();
					String u = RegUI.this.uEditTxt.getText().toString();
					String p = RegUI.this.pEditTxt.getText().toString();
					User po = userDao.reg(u, p);
					if (po != null) {
						RegUI.this.user = po;
						regHandler.sendEmptyMessage(1);
					} else {
						regHandler.sendEmptyMessage(2);
					}
				}
			}.start();
		}

	}

	/**
	 * Built during activity construction on the main thread, so handleMessage runs there and can
	 * update views. The progress dialog is dismissed for both outcomes.
	 */
	Handler regHandler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			progressDialog.dismiss();
			if (what == 1) {
				regHandler.removeMessages(1);
				// 记录session
				SharedPreferences sp = getSharedPreferences("userInfo",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor sharedata = sp.edit();
				// AddressUI reads the same "uid" key from "userInfo" to load and save addresses;
				// commit writes synchronously, so the values are stored before IActivity starts.
				sharedata.putString("u", user.getU());
				sharedata.putLong("uid", user.getUid());
				sharedata.commit();

				Intent intent = new Intent();
				intent.setClass(RegUI.this, IActivity.class);
				startActivity(intent);
				// finish takes registration off the back stack, so going back from IActivity does
				// not return here.
				RegUI.this.finish();
			} else {
				Toast toast = Toast.makeText(RegUI.this, "注册失败",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	};

	private void getDensity() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density; // 屏幕像素标识
	}

	/**
	 * Hooks the five bottom menu images to the click listeners inherited from the base class,
	 * shows the home image released and the my_letao image pressed.
	 */
	private void bottomMenuOnClick() {
		getDensity();
		imageViewIndex = (ImageView) this.findViewById(R.id.menu_home_img);
		imageViewIndex.setOnClickListener(viewIndex);
		imageViewIndex.setImageResource(R.drawable.menu_home_released);

		imageViewType = (ImageView) this.findViewById(R.id.menu_brand_img);
		imageViewType.setOnClickListener(viewType);

		imageViewShopping = (ImageView) this
				.findViewById(R.id.menu_shopping_cart_img);
		imageViewShopping.setOnClickListener(viewShopping);

		imageViewMyLetao = (ImageView) this.findViewById(R.id.menu_my_letao_img);
		imageViewMyLetao.setOnClickListener(viewMyLetao);

		imageViewMore = (ImageView) this.findViewById(R.id.menu_more_img);
		imageViewMore.setOnClickListener(viewMore);

		imageViewMyLetao.setImageResource(R.drawable.menu_my_letao_pressed);
	}
}
