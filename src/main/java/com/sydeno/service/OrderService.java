/*
 * Fetches a user's orders and submits new ones over HTTP POST, each call on its own
 * DefaultHttpClient that is shut down in finally. findOrderList turns a JSON array of orders into
 * Order objects with nested OrderItem lists, keeping only each item's image path. saveOrder posts
 * order JSON built by the caller and expects a body of exactly 1. Errors are printed and give null
 * or false.
 */
package com.sydeno.service;

import android.util.Log;

import com.sydeno.po.Order;
import com.sydeno.po.OrderItem;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderService {


	public static List<Order> findOrderList(long uid) {
		// uid goes in the query string, and the POST carries no body.
		String url = CONSTANTS.ORDER_PAGE + "?uid=" + uid;
		List<Order> list = new ArrayList<Order>();
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(new URI(url));
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					String out = EntityUtils.toString(entity, HTTP.UTF_8);
					JSONArray jsonArray = new JSONArray(out);
					// An empty array gives an empty list, while any failure, including a single
					// bad order, returns null for the whole call.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						Order m = new Order();
						String orderNo = jsonObject.getString("orderNo");
						System.out.println("orderNo="+orderNo);
						if (orderNo != null && orderNo.length() > 0) {
							m.setOrderNo(orderNo);
						}
						String allMoney = jsonObject.getString("allMoney");
						if (allMoney != null && allMoney.length() > 0) {
							// allMoney arrives as text; a non-numeric value throws
							// NumberFormatException and the whole call returns null.
							m.setAllMoney(new Double(allMoney));
						}
						int os = jsonObject.getInt("status");
							m.setStatus(os);
						
						
						
						// getString accepts orderItemList either as a nested array or as a string
						// holding JSON array text, and parsing it again covers both forms.
						String oi = jsonObject.getString("orderItemList");
						Log.e("orderItemList", "" + oi);
						JSONArray _orderItemList = new JSONArray(oi);
						List<OrderItem> orderItemList = new ArrayList<OrderItem>();
						if ((_orderItemList != null)
								&& (_orderItemList.length() > 0)) {
							for (int j = 0; j < _orderItemList.length(); j++) {
								OrderItem orderItem = new OrderItem();
								JSONObject jo = _orderItemList.getJSONObject(j);
								String path = jo.getString("path");
								if (path != null && path.length() > 0) {
									// Relative image paths are joined to the image host with a
									// slash, so img/a.jpg becomes IMG_HOST/img/a.jpg; an empty
									// path leaves the item's path unset.
									path = CONSTANTS.IMG_HOST + "/" + path;
									orderItem.setPath(path);
								}
								orderItemList.add(orderItem);
							}
						}
						m.setOrderItemList(orderItemList);
						list.add(m);
					}
					return list;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}
	
	/**
	 * 保存订单
	 * @param orderJson
	 * @param uid
	 * @return
	 */
	public boolean saveOrder(String orderJson,Long uid){
		String url = CONSTANTS.SAVE_ORDER_URL;
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(new URI(url));
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);    
			nameValuePairs.add(new BasicNameValuePair("orderJson", orderJson));  
			// String.valueOf on a null Long sends the text null as uid.
			nameValuePairs.add(new BasicNameValuePair("uid", String.valueOf(uid)));  
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));  
			
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					String out = EntityUtils.toString(entity, HTTP.UTF_8);
					if("1".equals(out)){
						return true;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			client.getConnectionManager().shutdown();
		}
		return false;
	}
}
