/*
 * Address form: tapping a field opens an editor or picker screen with startActivityForResult, and
 * onActivityResult copies the returned value into a field and its TextView according to the result
 * code (1 name, 2 mp, 3 province, 4 city, 5 detail address, 6 email). At start a worker thread
 * loads the saved address for the stored uid, and setDataHandler fills the views on the main
 * thread. Submit builds an Address from the views and the province and city fields on another
 * worker thread, saveAddress stores it, and loadingHandler reports the outcome and closes the
 * screen on success.
 */
package com.sydeno.ui.i.subclass;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydeno.po.Address;
import com.sydeno.service.AddressService;
import com.sydeno.ui.CommonActivity;
import com.sydeno.ui.IActivity;
import com.sydeno.ui.R;

public class AddressUI extends CommonActivity implements OnClickListener {
	private TextView submitTextView = null;
	private TextView cancelTextView = null;
	private TextView provinceTv = null;
	private TextView cityTv = null;
	private String province = null;
	private String provinceID = null;
	private String city = null;
	private String cityID = null;
	/**
	 * Copied into each submitted Address; nothing in this class changes it from 0.
	 */
	int provinceIndexID = 0;

	private TextView customerNameTv;
	private String customerName;
	private TextView mpTv;
	private String mp;
	private TextView detailAddrTv;
	private String detailAddr;
	private TextView emailTv;
	private String email;
	/**
	 * Written by the loader thread before it sends message 1; setDataHandler then reads it on the
	 * main thread.
	 */
	private Address po;

	TextView back_btn = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("返回码", "resultCode==" + resultCode);
		// Branches key on resultCode, not requestCode, so the screen that returns decides which
		// field is updated; codes 1, 2, 5 and 6 all read their text from the "customerName" extra,
		// whatever field it is for. A code matching no branch, such as 0, changes nothing.
		if (resultCode == 1) {
			customerName = data.getExtras().getString("customerName");
			customerNameTv.setText(customerName);
		}
		if (resultCode == 2) {
			mp = data.getExtras().getString("customerName");
			mpTv.setText(mp);
		}

		// Province keeps both its display name and provinceID; the ID is what CityUI is given when
		// the city field is tapped.
		if (resultCode == 3) {
			Bundle bundle = data.getExtras();
			province = bundle.getString("province");
			provinceID = bundle.getString("provinceID");
			provinceTv.setGravity(Gravity.CENTER);
			provinceTv.setText(province);
		}

		if (resultCode == 4) {
			Bundle bundle = data.getExtras();
			city = bundle.getString("city");
			cityID = bundle.getString("cityID");
			cityTv.setGravity(Gravity.CENTER);
			cityTv.setText(city);
		}
		if (resultCode == 5) {
			detailAddr = data.getExtras().getString("customerName");
			detailAddrTv.setGravity(Gravity.CENTER);
			detailAddrTv.setText(detailAddr);
		}
		if (resultCode == 6) {
			email = data.getExtras().getString("customerName");
			emailTv.setGravity(Gravity.CENTER);
			emailTv.setText(email);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// An exception anywhere in setup is printed and not rethrown, so the screen stays open
		// with only the views wired before the failure.
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.add_address);
			this.submitTextView = (TextView) this
					.findViewById(R.id.save_address_button);
			this.cancelTextView = (TextView) this
					.findViewById(R.id.cancel_address_button);
			submitTextView.setOnClickListener(this);
			cancelTextView.setOnClickListener(this);

			bottomMenuOnClick();

			TextView cancelAddressBtn = (TextView) findViewById(R.id.cancel_address_button);
			// A view keeps one click listener, so this one replaces setOnClickListener(this) for
			// the cancel button, and tapping cancel only finishes the screen.
			cancelAddressBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					finish();

				}
			});

			customerNameTv = (TextView) findViewById(R.id.add_address_name);
			customerNameTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Each field uses the same number for its request code and pageFlag, 1 here,
					// and that number matches the result code handled in onActivityResult.
					Intent bintent = new Intent(AddressUI.this, ItemUI.class);
					bintent.putExtra("customerName", customerName);
					bintent.putExtra("pageFlag", 1);
					AddressUI.this.startActivityForResult(bintent, 1);

				}
			});

			mpTv = (TextView) findViewById(R.id.mp_et);
			mpTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent bintent = new Intent(AddressUI.this, ItemUI.class);
					bintent.putExtra("mp", mp);
					bintent.putExtra("pageFlag", 2);
					AddressUI.this.startActivityForResult(bintent, 2);
				}
			});

			provinceTv = (TextView) findViewById(R.id.spinner1);
			provinceTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent bintent = new Intent(AddressUI.this, ProvinceUI.class);
					bintent.putExtra("province", province);
					bintent.putExtra("pageFlag", 3);
					AddressUI.this.startActivityForResult(bintent, 3);
				}
			});

			cityTv = (TextView) findViewById(R.id.cityTv);
			cityTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// provinceID is null until a province is picked on this screen, because the
					// loaded address restores only the province name.
					Intent bintent = new Intent(AddressUI.this, CityUI.class);
					bintent.putExtra("provinceID", provinceID);
					bintent.putExtra("pageFlag", 4);
					AddressUI.this.startActivityForResult(bintent, 4);
				}
			});

			detailAddrTv = (TextView) findViewById(R.id.detail_addr_id);
			detailAddrTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent bintent = new Intent(AddressUI.this, ItemUI.class);
					bintent.putExtra("detailAddr", detailAddr);
					bintent.putExtra("pageFlag", 5);
					AddressUI.this.startActivityForResult(bintent, 5);
				}
			});

			emailTv = (TextView) findViewById(R.id.add_address_email);
			emailTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent bintent = new Intent(AddressUI.this, ItemUI.class);
					bintent.putExtra("email", email);
					bintent.putExtra("pageFlag", 6);
					AddressUI.this.startActivityForResult(bintent, 6);
				}
			});

			// The saved address loads off the main thread. With no stored login, uid is 0 and
			// nothing is loaded.
			new Thread() {
				@Override
				public void run() {

					AddressService dao = new AddressService();
					SharedPreferences sp = getSharedPreferences("userInfo",
							Context.MODE_PRIVATE);
					Long uid = sp.getLong("uid", 0);

					System.out.println("uid=" + uid);
					if (uid == null || uid == 0) {
						return;
					}

					Address _po = dao.loadMyAddress(uid);

					if (_po != null) {
						po = _po;
						setDataHandler.sendEmptyMessage(1);
					} else {
						setDataHandler.sendEmptyMessage(2);
					}
				}
			}.start();
			back_btn = (TextView) this.findViewById(R.id.back_btn);
			back_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Log.e("返回", "返回");
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both message 1 and message 2 arrive here, and nothing changes when po is null. A field is
	 * overwritten only when the stored value is non-null.
	 */
	Handler setDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only province and city are copied into fields; the other values stay in their
			// TextViews, which is where the submit thread reads them. provinceID and cityID are
			// not restored.
			if (po != null) {
				String name = po.getName();
				if (name != null && name != "") {
					customerNameTv.setText(po.getName());
				}
				String _mp = po.getMp();
				if (_mp != null && _mp != "") {
					mpTv.setText(_mp);
				}
				String _province = po.getProvince();
				if (_province != null && _province != "") {
					province = _province;
					provinceTv.setGravity(Gravity.CENTER);
					provinceTv.setText(province);
				}
				String _city = po.getCity();
				if (_city != null && _city != "") {
					city = _city;
					cityTv.setGravity(Gravity.CENTER);
					cityTv.setText(city);
				}

				String detailAddr = po.getDetailAddr();
				if (detailAddr != null && detailAddr != "") {
					detailAddrTv.setText(detailAddr);
				}

				String email = po.getEmail();
				if (email != null && email != "") {
					emailTv.setText(email);
				}
			}
		}
	};
	/**
	 * This runs after saveAddress returns: what 0 saved, what 2 not saved.
	 */
	Handler loadingHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Clears any queued 0 messages; a failure (what 2) shows a toast and leaves the form
			// open for another try.
			loadingHandler.removeMessages(0);
			if (msg.what != 0) {
				toast("添加失败");
				return;
			}

			Toast toast = Toast.makeText(getApplicationContext(), "添加成功!",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			AddressUI.this.finish();
		}
	};

	/**
	 * This runs on the submit worker thread. The uid is stored on the address as a decimal string.
	 * The "alreadyAddAddr" flag is set to 1 once the address is saved.
	 */
	private boolean saveAddress(Address po) {

		// 记录session
		SharedPreferences sp = this.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// The default 0 means no stored login, and then the address is saved with its uid unset.
		Long uid = sp.getLong("uid", 0);
		Log.e("05-07 uid", "" + uid);
		if (uid != null && uid != 0) {
			po.setUid(String.valueOf(uid));
		}
		AddressService dao = new AddressService();
		// On failure the flag is left untouched and false goes back to the submit thread, which
		// sends message 2.
		if (!dao.saveAddress(po)) {
			return false;
		}
		SharedPreferences.Editor sharedata = sp.edit();
		sharedata.putInt("alreadyAddAddr", 1);
		sharedata.commit();
		return true;
	}

	@Override
	public void onClick(View v) {
		// Every click that reaches this listener starts IActivity first, before the submit or
		// cancel branch; after a submit, this screen closes only when loadingHandler gets a
		// successful save.
		startActivity(new Intent(this, IActivity.class));
		if (v == submitTextView) {
			new Thread() {
				@Override
				public void run() {
					Address po = new Address();
					// These IDs are set without checks, so a null provinceID or cityID stays null
					// on the saved address; the guarded setters below only set non-empty values
					// again.
					po.setProvinceID(provinceID);
					po.setProvinceIndexID(provinceIndexID);
					po.setCityID(cityID);

					// Text is read from the views on this worker thread; an empty field leaves its
					// Address property unset.
					String name = customerNameTv.getText().toString();
					if (name != null && name.length() > 0) {
						po.setName(name);
					}
					if (province != null && province.length() > 0) {
						po.setProvince(province);
					}
					if (provinceID != null && provinceID != "") {
						po.setProvinceID(provinceID);
					}
					if (city != null && city.length() > 0) {
						po.setCity(city);
					}
					if (cityID != null && cityID.length() > 0) {
						po.setCityID(cityID);
					}
					String detailAddr = detailAddrTv.getText().toString();
					if (detailAddr != null && detailAddr.length() > 0) {
						po.setDetailAddr(detailAddr);
					}
					String email = emailTv.getText().toString();
					if (email != null && email.length() > 0) {
						po.setEmail(email);
					}

					String _mp = mpTv.getText().toString();
					if (_mp != null && !"".equals(_mp)) {
						po.setMp(_mp);
					}
					// Success sends 0 and failure sends 2, which is what loadingHandler checks
					// for.
					loadingHandler.sendEmptyMessage(saveAddress(po) ? 0 : 2);
				}
			}.start();
		} else if (v == cancelTextView) {
			AddressUI.this.finish();
		}

	}

	/**
	 * Same bottom menu wiring as the registration screen, but with no density lookup and no home
	 * image change; the my_letao image is shown pressed.
	 */
	private void bottomMenuOnClick() {
		imageViewIndex = (ImageView) this.findViewById(R.id.menu_home_img);
		imageViewIndex.setOnClickListener(viewIndex);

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
