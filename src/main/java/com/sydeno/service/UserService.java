/*
 * Logs a user in or registers one by posting the u and p form fields as UTF-8 and reading a JSON
 * reply, each on a fresh DefaultHttpClient shut down in finally. Both return a User holding the
 * submitted name and the server's uid. They return null on a non-200 status, an empty body or any
 * exception.
 */
package com.sydeno.service;

import android.util.Log;

import com.sydeno.po.User;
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
 * 用户的类
 */
public class UserService {
	
	public User login(String u,String p) {
		String url = CONSTANTS.LOGIN;
		System.out.println("请求的url=============" + url);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(new URI(url));
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("u", u));
			params.add(new BasicNameValuePair("p", p));
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					// login checks no code field, so any reply with a numeric uid counts as
					// success.
					User po = new User();
					String out = EntityUtils.toString(entity, HTTP.UTF_8);
					Log.e("Login",out);
					JSONObject jsonObject = new JSONObject(out);
					String _uid = jsonObject.getString("uid");
					// A missing or non-numeric uid throws, and the caught exception turns into a
					// null result.
					long uid = Long.valueOf(_uid);
					po.setU(u);
					po.setUid(uid);
					return po;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	
	public User reg(String u,String p) {
		String url = CONSTANTS.REG;
		System.out.println("请求的url=============" + url);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(new URI(url));
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("u", u));
			params.add(new BasicNameValuePair("p", p));
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					User po = new User();
					String out = EntityUtils.toString(entity, HTTP.UTF_8);
					Log.e("Login",out);
					JSONObject jsonObject = new JSONObject(out);
					// uid is read before code, so a reply without uid returns null whatever its
					// code.
					String _uid = jsonObject.getString("uid");
					
					int code = Integer.valueOf(jsonObject.getString("code"));
					
					// Only code 1 yields a User; the uid is parsed at this point, so a non-numeric
					// uid also ends in null.
					if(code==1){
						po.setU(u);
						po.setUid(Long.valueOf(_uid));
						return po;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}

}
