/*
 * Shows a spinner of provinces read from the ChinaArea.xml asset and returns the chosen name and
 * code to the activity that started it. onCreate needs an extras bundle with an int pageFlag; it
 * then fills the spinner and wires the ok and back buttons. The spinner listener keeps the latest
 * selection in fields. Both buttons put province and provinceID into the result intent, use
 * pageFlag as the result code, and finish.
 */
package com.sydeno.ui.i.subclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydeno.framework.ui.MyAdapter;
import com.sydeno.framework.ui.MyListItem;
import com.sydeno.tools.XmlTools;
import com.sydeno.ui.HgdsApplication;
import com.sydeno.ui.R;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class ProvinceUI extends Activity {
	// 省份
	private Spinner spinner1 = null;

	// 选择的省份名
	private String province = null;
	// 选择省份的代码
	private String provinceID = null;
	int provinceIndexID = 0; // 选择省份的下标

	// 确定按钮
	TextView ok_btn;
	EditText customerNameET;

	// 初始化省份Spinner列表
	public void initSpinner1() {
		// Parses the whole asset into a DOM, converts it to list items with XmlTools and binds
		// them through MyAdapter. Any failure is only printed, which leaves the spinner without an
		// adapter and province and provinceID null.
		try {
			InputStream is = getResources().getAssets().open("ChinaArea.xml");
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(is);
			is.close();

			List<MyListItem> result = XmlTools.parseXMLDom(dom);

			Log.e("result数据量", String.valueOf(result.size()));
			MyAdapter myAdapter = new MyAdapter(this, result);

			spinner1.setAdapter(myAdapter);
			spinner1.setOnItemSelectedListener(new SpinnerOnSelectedListener1());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 监听事件
	class SpinnerOnSelectedListener1 implements OnItemSelectedListener {
		/**
		 * Keeps the name, code and position of the current item so the buttons can return them
		 * later.
		 */
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			MyListItem myListItem = (MyListItem) parent
					.getItemAtPosition(position);
			province = myListItem.getName();
			provinceID = myListItem.getPcode();
			provinceIndexID = position;

			((MyListItem) parent.getItemAtPosition(position)).getPcode();
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.province_ui);
		// 得到输入框
		customerNameET = (EditText) findViewById(R.id.startLocationET);

		// getExtras() is null when the starting intent carries no extras, and the call throws
		// here; a bundle without pageFlag yields 0.
		final int pageFlag = getIntent().getExtras().getInt("pageFlag");

		Log.e("ItemUI", "pageFlag=" + pageFlag);

		TextView textViewTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		textViewTitle.setText("省份");

		// 初始化spinner1
		spinner1 = (Spinner) this.findViewById(R.id.spinner1);
		initSpinner1();

		// 确定按钮
		ok_btn = (TextView) findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The result code is pageFlag rather than RESULT_OK, so the caller tells requests
				// apart by that code. province and provinceID are null if no item was ever
				// selected.
				Bundle bundle = new Bundle();

				bundle.putString("province", province);
				bundle.putString("provinceID", provinceID);

				Log.e("ItemUI.province", "province=" + province);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				// 设置返回数据
				ProvinceUI.this.setResult(pageFlag, intent);
				// 关闭Activity
				ProvinceUI.this.finish();
			}
		});

		// 返回按钮
		TextView back_btn = (TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back returns the same result as ok, so leaving this way still reports the
				// current selection.
				Bundle bundle = new Bundle();

				bundle.putString("province", province);
				bundle.putString("provinceID", provinceID);

				Log.e("ItemUI.province", "province=" + province);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				// 设置返回数据
				ProvinceUI.this.setResult(pageFlag, intent);
				// 关闭Activity
				ProvinceUI.this.finish();
			}
		});

		// Registers this screen through the application instance's addActivity, after all views
		// are wired.
		HgdsApplication.getInstance().addActivity(this);
	}
}
