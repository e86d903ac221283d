/*
 * Shows a city picker for one province and returns the chosen city name and code to the calling
 * activity. onCreate reads the province id from the intent extras and calls initSpinner2.
 * initSpinner2 parses the bundled ChinaArea.xml asset, takes that province's cities through
 * XmlTools and fills spinner2 with them. The selection listener keeps city and cityID current, and
 * both buttons put those two values in the result and finish.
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
import org.w3c.dom.Element;

public class CityUI extends Activity {

	private Spinner spinner2 = null;
	TextView ok_btn;
	String provinceID;
	EditText customerNameET;
	String provinceId;
	/**
	 * Null until the spinner reports a selection; if the list fails to load, both stay null and
	 * are returned as null.
	 */
	private String city = null;
	private String cityID = null;
	int provinceIndexID = 0;

	/**
	 * Any failure in opening, parsing or building the list is only printed, so the spinner is then
	 * left without this adapter and listener.
	 */
	public void initSpinner2(String provinceId) {
		try {
			InputStream inputStream = getResources().getAssets()
					.open("ChinaArea.xml");

			// 创建xml的文档对象
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(inputStream);
			// The whole document is in memory after parse, so the stream can be closed before the
			// lookups.
			inputStream.close();
			Element provinceEle = XmlTools.getNodeListByProvinceId(document,
					provinceId);
			Log.e("initSpinner2", "provinceId=" + provinceId);
			// The province element found above is the only input here, so a wrong or unknown id
			// decides which cities appear.
			List<MyListItem> result = XmlTools.parseCityXMLDom(provinceEle);

			// 创建一个数组适配器
			MyAdapter myAdapter = new MyAdapter(CityUI.this, result);
			// 设置下拉列表框的数组适配器
			spinner2.setAdapter(myAdapter);

			// 添加选项事件监听
			spinner2.setOnItemSelectedListener(new SpinnerOnSelectedListener2());

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_ui);
		customerNameET = (EditText) findViewById(R.id.startLocationET);

		// getExtras returns null when the starting intent has no extras, so callers must pass
		// extras, at least provinceID; pageFlag is only logged.
		Bundle b = getIntent().getExtras();
		int pageFlag = b.getInt("pageFlag");
		// This local, not the provinceID field, is what selects the cities listed in the spinner.
		String provinceID = b.getString("provinceID");
		Log.e("ItemUI", "pageFlag=" + pageFlag);
		TextView tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);

		tvHeaderTitle.setText("城市");
		spinner2 = (Spinner) findViewById(R.id.spinner2);

		initSpinner2(provinceID);

		ok_btn = (TextView) findViewById(R.id.ok_btn);
		// OK and back both return city and cityID, under result code 4.
		ok_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("city", city);
				bundle.putString("cityID", cityID);
				Log.e("ItemUI.province", "city=" + city);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(4, intent);
				finish();
			}
		});

		TextView back_btn = (TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("city", city);
				bundle.putString("cityID", cityID);
				Log.e("ItemUI.city", "city=" + city);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(4, intent);

				finish();
			}
		});

		// 把activity放到application中管理
		HgdsApplication.getInstance().addActivity(this);

	}

	// Spinner 的 OnItemSelectedListener 作为内部类
	class SpinnerOnSelectedListener2 implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			// 取出 spinner 对应的值的名称和编码
			city = ((MyListItem) adapterView.getItemAtPosition(position))
					.getName();
			cityID = ((MyListItem) adapterView.getItemAtPosition(position))
					.getPcode();
		}

		/**
		 * Nothing is cleared here, so the last chosen city and code remain for the buttons.
		 */
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

}
