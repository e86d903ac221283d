/*
 * Lets the signed-in user pick one of three payment methods and store it through PayService. On
 * creation, a background thread loads the saved method id for the uid kept in the "userInfo"
 * preferences. It posts that id to setInitDataHandler, which checks the matching radio button on
 * the UI thread. Tapping a row or its radio button sets the shared payment field to 1 for
 * online_pay, 2 for hdfkid or 3 for post_pay, and leaves only that button checked. The save button
 * sends that id from another thread, and loadingHandler turns the outcome into a toast and, on
 * success, closes the screen.
 */
package com.sydeno.ui.i.subclass;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sydeno.po.PaymentPO;
import com.sydeno.service.PayService;
import com.sydeno.ui.CommonActivity;
import com.sydeno.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaymentUI extends CommonActivity {
	private List<PaymentPO> list = new ArrayList<PaymentPO>();
	private ListView listView = null;

	RadioButton _hdfkidRadioID = null;
	RadioButton _online_payRadioID = null;
	RadioButton _post_payRadioID = null;
	/**
	 * Id read back by the load thread; it is copied into payment only on the UI thread, by
	 * setInitDataHandler.
	 */
	private int paymentVal;

	/**
	 * Runs on the main thread, so it fires only after onCreate returns and the _…RadioID fields
	 * are set. Ids 1, 2 and 3 check online_pay, hdfkid and post_pay. Any other value, such as 0,
	 * leaves the buttons as they are but is still copied into payment and would be sent on save.
	 */
	Handler setInitDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadingHandler.removeMessages(1);
			payment = paymentVal;
			if(paymentVal == 1){
				_hdfkidRadioID.setChecked(false);
				_online_payRadioID.setChecked(true);
				_post_payRadioID.setChecked(false);
			}
			if(paymentVal == 2){
				_hdfkidRadioID.setChecked(true);
				_online_payRadioID.setChecked(false);
				_post_payRadioID.setChecked(false);
			}
			if(paymentVal == 3){
				_hdfkidRadioID.setChecked(false);
				_online_payRadioID.setChecked(false);
				_post_payRadioID.setChecked(true);
			}
			
		}
	};
	
	/**
	 * The save thread posts here after savePayFn returns: what 0 shows the success toast and closes
	 * the screen, what 2 says it was not saved.
	 */
	Handler loadingHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Drops a second success message already queued, for example from a repeated save tap,
			// so the success path does not run twice from the queue.
			loadingHandler.removeMessages(0);
			if (msg.what != 0) {
				toast("添加失败");
				return;
			}
			Toast toast = Toast.makeText(getApplicationContext(), "添加成功!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			PaymentUI.this.finish();
			
		};
	};
	private IntentFilter mIntentFilter;
	/**
	 * Id sent on save: the saved choice once loaded, or the last one tapped.
	 */
	private int payment;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These id-to-label pairs use the same ids as the click listeners and setInitDataHandler:
		// 1, 2 and 3.
		PaymentPO paymentPO1 = new PaymentPO();
		paymentPO1.setId(1);
		paymentPO1.setName("在线支付");
		list.add(paymentPO1);

		PaymentPO paymentPO2 = new PaymentPO();
		paymentPO2.setId(2);
		paymentPO2.setName("货到付款");
		list.add(paymentPO2);
		
		PaymentPO paymentPO3 = new PaymentPO();
		paymentPO3.setId(3);
		paymentPO3.setName("邮局汇款");
		list.add(paymentPO3);
		// 不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 盒子数据
		ArrayList<HashMap<String, Object>> remoteWindowItem = new ArrayList<HashMap<String, Object>>();

		// Builds one map per payment entry, holding its name and two drawable ids.
		for (int i = 0; i < list.size(); i++) {
			String paymentName = list.get(i).getName();

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("GoodsImg", R.drawable.index_btn);
			map.put("ItemWinName", paymentName);
			map.put("ItemCloseWin",R.drawable.btn_add2_2x);
			remoteWindowItem.add(map);
		}
		// 载入切换页面
		setContentView(R.layout.payment);
		TextView _textViewTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		_textViewTitle.setText("选择支付方式");

		Log.e("CartUI", "list.size=" + list.size());
		// Needs the layout set above, since it looks up the tab icons by id.
		bottomMenuOnClick();

		// 创建IntentFilter
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.sydeno.ui.shopping.CartUI");
		final RadioButton hdfkidRadioID = (RadioButton) findViewById(R.id.hdfkidRadioID);
		final RadioButton online_payRadioID = (RadioButton) findViewById(R.id.online_payRadioID);
		final RadioButton post_payRadioID = (RadioButton) findViewById(R.id.post_payRadioID);
		
		final LinearLayout hdfkidLL = (LinearLayout) findViewById(R.id.hdfkid);
		// A row and its radio button share the same id mapping: tapping either one updates payment
		// and checks only that row's button.
		hdfkidLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				payment = 2;
				hdfkidRadioID.setChecked(true);
				online_payRadioID.setChecked(false);
				post_payRadioID.setChecked(false);
			}
		});
		
		final LinearLayout online_pay = (LinearLayout) findViewById(R.id.online_pay);
		online_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				payment = 1;
				hdfkidRadioID.setChecked(false);
				online_payRadioID.setChecked(true);
				post_payRadioID.setChecked(false);
				
			}
		});
		
		final LinearLayout post_pay = (LinearLayout) findViewById(R.id.post_pay);
		post_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				payment = 3;
				hdfkidRadioID.setChecked(false);
				online_payRadioID.setChecked(false);
				post_payRadioID.setChecked(true);
			}
		});

		// Clicking a radio button directly repeats its row's action, so the outcome does not
		// depend on whether the row or the button got the tap.
		hdfkidRadioID.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				payment = 2;
				hdfkidRadioID.setChecked(true);
				online_payRadioID.setChecked(false);
				post_payRadioID.setChecked(false);
			}
		});
		
		online_payRadioID.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				payment = 1;
				hdfkidRadioID.setChecked(false);
				online_payRadioID.setChecked(true);
				post_payRadioID.setChecked(false);
				
			}
		});
		
		post_payRadioID.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				payment = 3;
				hdfkidRadioID.setChecked(false);
				online_payRadioID.setChecked(false);
				post_payRadioID.setChecked(true);
			}
		});
		
		//保存
		final TextView bill_save = (TextView) findViewById(R.id.bill_save);
		bill_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The save call runs off the UI thread. payment is read when the thread runs, and
				// the result is posted back as what 0 when saved or 2 when not.
				new Thread() {
					@Override
					public void run() {
						PayService dao = new PayService();
						// A missing uid falls back to 0, which is still sent, as the string "0".
						Long uid = getSharedPreferences("userInfo", MODE_PRIVATE).getLong("uid", 0);
						// 树立成功标志
						loadingHandler.sendEmptyMessage(dao.savePayFn(String.valueOf(uid), payment) ? 0 : 2);
					}
				}.start();
			}
		});

		// 读取已保存的支付方式
		new Thread() {
			@Override
			public void run() {
				// Loads the stored method for the same uid key that save uses, then hands off to
				// the UI thread, because views may only be touched there.
				PayService dao = new PayService();

				Long uid = getSharedPreferences("userInfo", MODE_PRIVATE).getLong("uid", 0);

				paymentVal = dao.loadPayFn(uid);

				// 显示数据
				Message msg = new Message();
				msg.what = 1;
				setInitDataHandler.sendMessage(msg);

			}
		}.start();
		
		// Kept in fields for setInitDataHandler, which can't read onCreate's final locals. Its
		// message is handled only after onCreate finishes, so these assignments are already in
		// place.
		_hdfkidRadioID = (RadioButton) findViewById(R.id.hdfkidRadioID);
		_online_payRadioID = (RadioButton) findViewById(R.id.online_payRadioID);
		_post_payRadioID = (RadioButton) findViewById(R.id.post_payRadioID);
		
		// 返回连接
		TextView back_btn = (TextView) findViewById(R.id.back_btn);
		// Leaves without saving; a choice made but not saved is lost.
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.e("返回", "返回");
				PaymentUI.this.finish();
				
			}
		});
	}

	/**
	 * Hooks the five bottom tab icons to click listeners inherited from CommonActivity and sets
	 * their images, drawing the fourth tab as pressed and the others as released. The third icon
	 * keeps whatever image the layout gives it.
	 */
	private void bottomMenuOnClick() {
		// 第一个标签栏图标,
		imageViewIndex = (ImageView) findViewById(R.id.menu_home_img);
		imageViewIndex.setOnClickListener(viewIndex);
		imageViewIndex.setImageResource(R.drawable.menu_home_released);

		// 第二个标签栏图标,
		imageViewType = (ImageView) findViewById(R.id.menu_brand_img);
		imageViewType.setOnClickListener(viewType);
		imageViewType.setImageResource(R.drawable.menu_brand_released);

		// 第三个标签栏图标,
		imageViewShopping = (ImageView) findViewById(R.id.menu_shopping_cart_img);
		imageViewShopping.setOnClickListener(viewShopping);

		// 第四个标签栏图标,
		imageViewMyLetao = (ImageView) findViewById(R.id.menu_my_letao_img);
		imageViewMyLetao.setOnClickListener(viewMyLetao);
		imageViewMyLetao.setImageResource(R.drawable.menu_my_letao_pressed);

		// 第五个标签栏图标,
		imageViewMore = (ImageView) findViewById(R.id.menu_more_img);
		imageViewMore.setOnClickListener(viewMore);
		imageViewMore.setImageResource(R.drawable.menu_more_released);
	}

}
