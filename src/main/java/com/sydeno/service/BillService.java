/*
 * Loads and saves invoice settings for a user id over form-encoded HTTP POSTs, each on its own
 * DefaultHttpClient that is shut down in finally. loadFn parses a JSON reply into a Bill, while
 * saveFn counts a plain-text body of exactly 1 as success. Exceptions are printed and lead to the
 * method's fallback result.
 */
package com.sydeno.service;

import android.util.Log;

import com.sydeno.po.Bill;
import com.sydeno.tools.CONSTANTS;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BillService {

	/**
	 * 加载发票信息
	 * @return
	 */
	public Bill loadFn(String uid) {
		String url = CONSTANTS.LOAD_BILL_URL;
		HttpClient client = new DefaultHttpClient();
		// po stays null unless the server answers code 1, but it is assigned before the other
		// fields are parsed, so an exception after that point returns a partly filled Bill rather
		// than null.
		Bill po = null;
		try {
			HttpPost request = new HttpPost(new URI(url));
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("uid", uid));
			nameValuePairs.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					String out = EntityUtils.toString(entity, HTTP.UTF_8);
					JSONObject jsonObject = new JSONObject(out);
					int code = Integer.valueOf(jsonObject.getString("code"));
					if (code == 1) {
						po = new Bill();
						// Worked case: {"code":1,"billType":"2"} with no companyName creates the
						// Bill and sets billType 2, then getString throws; the caught exception
						// still lets that Bill be returned without a company name.
						int billType = Integer.valueOf(jsonObject.getString("billType"));
						po.setBillType(billType);
						// The company name is read only for billType 2; other types leave it
						// unset.
						if (billType == 2) {
							String companyName = jsonObject.getString("companyName");
							if(companyName!=null){
								po.setCompanyName(companyName);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return po;
	}

	
	/**
	 * 保存发票信息
	 * @param billType：发票类型，2为公司
	 * @param cn：发票抬头
	 * @return
	 */
	public boolean saveFn(String uid, int billType, String cn) {
		String url = CONSTANTS.SAVE_BILL_URL;
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(new URI(url));
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("billType", String.valueOf(billType)));
			nameValuePairs.add(new BasicNameValuePair("uid", uid));
			Log.e("companyName=", cn);
			// The title is percent-encoded here and the form entity encodes that result again, so
			// the server must decode companyName twice; a null cn makes URLEncoder throw and the
			// call returns false.
			String cna  = URLEncoder.encode(cn,"UTF-8");
			nameValuePairs.add(new BasicNameValuePair("companyName", cna));
			nameValuePairs.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					String out = EntityUtils.toString(entity, HTTP.UTF_8);
					// The body must equal "1" exactly; any other text, including added whitespace,
					// returns false.
					if ("1".equals(out)) {
						return true;
					} else {
						return false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return false;
	}
}
