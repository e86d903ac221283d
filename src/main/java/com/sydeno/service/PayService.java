/*
 * Posts form data to the pay endpoints in CONSTANTS and reads the answers, using a new HttpClient
 * for each call and shutting it down in finally. Both methods block on the network and turn every
 * exception into a printed stack trace and a failure value, false or 0, so a network error and a
 * refusal from the server give the same result.
 */
package com.sydeno.service;

import com.sydeno.tools.CONSTANTS;

import java.net.URI;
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

/**
 * Reads and writes the payment method: 1 online, 2 cash on delivery, 3 post office transfer.
 */
public class PayService {

	/**
	 * 保存支付方式
	 */
	public boolean savePayFn(String uid, int payment) {
		String url = CONSTANTS.SAVE_PAY_URL;
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(new URI(url));
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("uid", uid));
			nameValuePairs.add(new BasicNameValuePair("payment", String.valueOf(payment)));
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					// Success means status 200 and a body that is exactly "1"; a body such as
					// "1\n" or "ok" counts as failure.
					return "1".equals(EntityUtils.toString(entity, HTTP.UTF_8));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return false;
	}

	/**
	 * 加载支付方式
	 * @return the saved id, or 0 when there is none or the request fails
	 */
	public int loadPayFn(Long uid) {
		String url = CONSTANTS.LOAD_PAY_URL;
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(new URI(url));
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			// String.valueOf of a null Long gives "null", which is sent as it is.
			nameValuePairs.add(new BasicNameValuePair("uid", String.valueOf(uid)));
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					// Expects a JSON object with fields code and payment; for example
					// {"code":"1","payment":"2"} returns 2, while a missing field or a non-numeric
					// value throws and ends in 0.
					JSONObject jsonObject = new JSONObject(EntityUtils.toString(entity, HTTP.UTF_8));
					// Integer.valueOf parses the text before the comparison, so a code of "01"
					// also counts as 1.
					if (Integer.valueOf(jsonObject.getString("code")) == 1) {
						return Integer.valueOf(jsonObject.getString("payment"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return 0;
	}
}
