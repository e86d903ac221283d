/*
 * Edits one text value for the calling activity and hands it back as its result. The int extra
 * pageFlag picks the title, the hint and which extra prefills the box: 1 consignee name
 * (customerName), 2 mobile number (mp), 5 detailed address (detailAddr), 6 email (email). OK and
 * back both return the box text under the key customerName, with pageFlag as the result code.
 */
package com.sydeno.ui.i.subclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.sydeno.ui.HgdsApplication;
import com.sydeno.ui.R;

public class ItemUI extends Activity {
	TextView ok_btn;
	EditText customerNameET;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注意这行必须要放在setContentView之前
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.item_ui);
		customerNameET = (EditText) findViewById(R.id.startLocationET);

		// The starting intent must carry extras, or b is null and getInt throws. Any other
		// pageFlag leaves the layout's hint and title unchanged and prefills nothing.
		Bundle b = getIntent().getExtras();
		final int pageFlag = b.getInt("pageFlag");
		Log.e("ItemUI", "pageFlag=" + pageFlag);
		TextView tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);

		if (pageFlag == 1) {
			customerNameET.setHint("请输入收货人姓名");
			tvHeaderTitle.setText("收货人姓名");
			String customerName = b.getString("customerName");
			// A null or empty value keeps the box empty so the hint shows.
			if (customerName != null && customerName.length() > 0) {
				customerNameET.setText(customerName);
			}
		}

		if (pageFlag == 2) {
			customerNameET.setHint("请输入手机号码");
			tvHeaderTitle.setText("手机号码");
			String mp = b.getString("mp");
			if (mp != null && mp.length() > 0) {
				customerNameET.setText(mp);
			}
		}

		// 详细地址
		if (pageFlag == 5) {
			customerNameET.setHint("请输入详细地址");
			tvHeaderTitle.setText("详细地址");
			String detailAddr = b.getString("detailAddr");
			if (detailAddr != null && detailAddr.length() > 0) {
				customerNameET.setText(detailAddr);
			}
		}

		// 电子邮箱
		if (pageFlag == 6) {
			customerNameET.setHint("请输入Email");
			tvHeaderTitle.setText("电子邮箱");
			String email = b.getString("email");
			if (email != null && email.length() > 0) {
				customerNameET.setText(email);
			}
		}

		ok_btn = (TextView) findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The key is customerName for every flag, so the caller tells fields apart by the
				// result code. For example, text typed for pageFlag 6 comes back with result code
				// 6 under customerName.
				Bundle bundle = new Bundle();
				bundle.putString("customerName", customerNameET.getText()
						.toString());
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(pageFlag, intent);
				finish();
			}
		});

		// Back returns the current text just like OK; the system back key is not handled here, so
		// it finishes with the default canceled result and no data.
		TextView back_btn = (TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("customerName", customerNameET.getText()
						.toString());
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(pageFlag, intent);
				finish();
			}
		});

		// 把activity放到application中管理
		HgdsApplication.getInstance().addActivity(this);
	}
}
