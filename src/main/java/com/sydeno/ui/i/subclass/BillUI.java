/*
 * Lets the user pick an invoice title type, personal (1) or company (2) with a company name, and
 * save it for the user whose uid is stored in the "userInfo" preferences. On start, a background
 * thread loads the saved title into po and posts what 1 to setInitDataHandler. That handler then
 * copies the type and name into the radio buttons and text box on the main thread. Taps on the
 * radios or their frames set billType and show or hide the name box. Save runs saveFn on another
 * thread and reports through loadingHandler. The fields billType, po and companyName carry values
 * between the main thread and these worker threads.
 */
package com.sydeno.ui.i.subclass;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sydeno.po.Bill;
import com.sydeno.po.PaymentPO;
import com.sydeno.service.BillService;
import com.sydeno.ui.CommonActivity;
import com.sydeno.ui.IActivity;
import com.sydeno.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillUI extends CommonActivity {
	/**
	 * The saved type once loaded, or the last one tapped. It is what saveFn receives.
	 */
	private int billType;
	private TextView bill_save;
	/**
	 * Filled from the company box inside the save thread just before saveFn runs. It holds
	 * whatever text the box has at that moment, even when the personal type is chosen and the box
	 * is hidden.
	 */
	private String companyName;
	EditText companyNameEt;
	private IntentFilter mIntentFilter;

	/**
	 * Written by the load thread from loadFn and read only by setInitDataHandler after message 1
	 * arrives.
	 */
	private Bill po;
	private List<PaymentPO> list = new ArrayList<PaymentPO>();

	RadioButton personalID = null;
	RadioButton companyRadioID = null;
	EditText company_name = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The ids 1 and 2 here are the same codes the listeners below store in billType.
		PaymentPO payment = new PaymentPO();
		payment.setId(1);
		payment.setName("个人");
		list.add(payment);

		payment = new PaymentPO();
		payment.setId(2);
		payment.setName("单位");
		list.add(payment);

		// 注意这行必须要放在setContentView之前
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ArrayList<HashMap<String, Object>> remoteWindowItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < list.size(); i++) {
			String paymentName = list.get(i).getName();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("GoodsImg", R.drawable.index_btn);
			map.put("ItemWinName", paymentName);
			map.put("ItemCloseWin", R.drawable.btn_add2_2x);
			remoteWindowItem.add(map);
		}
		setContentView(R.layout.bill);
		TextView tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		tvHeaderTitle.setText("发票抬头");

		bottomMenuOnClick();

		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.sydeno.ui.shopping.CartUI");

		personalID = (RadioButton) findViewById(R.id.personalID);
		companyRadioID = (RadioButton) findViewById(R.id.companyRadioID);
		// company_name and companyNameEt are looked up by the same id, so they are one EditText:
		// the listeners toggle it and the save thread reads it. billType stays 0 until a tap or
		// the loaded title changes it.
		company_name = (EditText) findViewById(R.id.company_name_et);
		company_name.setVisibility(View.INVISIBLE);
		companyNameEt = (EditText) findViewById(R.id.company_name_et);

		// Each radio button and its surrounding frame run the same action, so a tap anywhere on
		// the row selects that type. The check states are set by hand, keeping one of the two
		// checked and the name box visible only for type 2.
		personalID.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				billType = 1;
				personalID.setChecked(true);
				companyRadioID.setChecked(false);
				company_name.setVisibility(View.INVISIBLE);
			}
		});

		companyRadioID.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				billType = 2;
				personalID.setChecked(false);
				companyRadioID.setChecked(true);
				company_name.setVisibility(View.VISIBLE);
			}
		});

		LinearLayout personalFrame = (LinearLayout) findViewById(R.id.personalFrame);
		personalFrame.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				billType = 1;
				personalID.setChecked(true);
				companyRadioID.setChecked(false);
				company_name.setVisibility(View.INVISIBLE);
			}
		});

		LinearLayout companyFrame = (LinearLayout) findViewById(R.id.companyFrame);
		companyFrame.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				billType = 2;
				personalID.setChecked(false);
				companyRadioID.setChecked(true);
				company_name.setVisibility(View.VISIBLE);
			}
		});
		bill_save = (TextView) findViewById(R.id.bill_save);
		bill_save.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// saveFn runs off the main thread; its boolean becomes message 0 (saved) or 2 (not
				// saved), and loadingHandler does the UI work.
				new Thread() {
					@Override
					public void run() {

						companyName = companyNameEt.getText().toString();
						// 实例化持久类
						BillService dao = new BillService();

						// 调用持久类执行修改
						SharedPreferences preferences = getSharedPreferences(
								"userInfo", MODE_PRIVATE);
						// When no uid is stored, the default 0 is used, so saveFn receives the
						// string "0".
						Long uid = preferences.getLong("uid", 0);
						// 发送一个消息,通知执行下一行的操作!
						loadingHandler.sendEmptyMessage(dao.saveFn(uid.toString(), billType, companyName) ? 0 : 2);

					}
				}.start();
			}
		});

		TextView cancel_address_button = (TextView) findViewById(R.id.cancel_address_button);
		cancel_address_button.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Opens IActivity without finishing this page.
				Intent intent = new Intent(BillUI.this, IActivity.class);
				startActivity(intent);
			}
		});

		// Loads the saved title in the background and hands off to setInitDataHandler with what 1.
		// The uid lookup is the same as on the save path, including the 0 default.
		new Thread() {
			@Override
			public void run() {
				SharedPreferences preferences = getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				Long uid = preferences.getLong("uid", 0);
				BillService dao = new BillService();
				po = dao.loadFn(uid.toString());

				Message msg = new Message();
				msg.what = 1;
				setInitDataHandler.sendMessage(msg);
			}
		}.start();

		TextView back_btn = (TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	Handler setInitDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setInitDataHandler.removeMessages(1);
			// loadFn gives null when the request fails or finds no title; the widgets then stay.
			if (po == null) {
				return;
			}
			// A tap on either option made before this message arrives is overwritten here by the
			// loaded type. For example, a loaded type 2 checks the company radio, shows the box
			// and fills in the stored name. A type other than 1 or 2 leaves the widgets unchanged
			// but stays in billType and is sent by the next save.
			billType = po.getBillType();
			if (billType == 1) {
				personalID.setChecked(true);
				companyRadioID.setChecked(false);
				company_name.setVisibility(View.INVISIBLE);
			}
			if (billType == 2) {
				personalID.setChecked(false);
				companyRadioID.setChecked(true);
				company_name.setVisibility(View.VISIBLE);
				// A null name leaves any text already typed in the box.
				if (po.getCompanyName() != null)
					company_name.setText(po.getCompanyName());
			}
		}
	};

	/**
	 * Wires the five bottom menu icons to the icon fields and click listeners of CommonActivity.
	 * The my-letao icon gets the pressed image, the other icons get released images, and the
	 * shopping cart icon keeps its layout image.
	 */
	private void bottomMenuOnClick() {
		this.imageViewIndex = (ImageView) findViewById(R.id.menu_home_img);
		imageViewIndex.setOnClickListener(viewIndex);
		imageViewIndex.setImageResource(R.drawable.menu_home_released);

		this.imageViewType = (ImageView) findViewById(R.id.menu_brand_img);
		imageViewType.setOnClickListener(viewType);
		imageViewType.setImageResource(R.drawable.menu_brand_released);

		this.imageViewShopping = (ImageView) findViewById(R.id.menu_shopping_cart_img);
		imageViewShopping.setOnClickListener(viewShopping);

		this.imageViewMyLetao = (ImageView) findViewById(R.id.menu_my_letao_img);
		imageViewMyLetao.setOnClickListener(viewMyLetao);
		imageViewMyLetao.setImageResource(R.drawable.menu_my_letao_pressed);

		this.imageViewMore = (ImageView) findViewById(R.id.menu_more_img);
		imageViewMore.setOnClickListener(viewMore);
		imageViewMore.setImageResource(R.drawable.menu_more_released);
	}

	/**
	 * Drops any further queued 0 messages, such as those from a double tap on save, then confirms
	 * and closes the page when saveFn saved (what 0), or says it did not (what 2).
	 */
	Handler loadingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 为了防止不必要错误,这是关闭消息
			loadingHandler.removeMessages(0);
			if (msg.what != 0) {
				toast("添加失败");
				return;
			}

			Toast toast = Toast.makeText(getApplicationContext(), "添加成功!",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			// Closing only on success; on failure the page stays open with the entered values so
			// save can be tapped again.
			finish();
		}
	};
}
