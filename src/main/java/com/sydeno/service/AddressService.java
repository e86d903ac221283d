/*
 * Sends a consignee address to the server and reads one back, each through a single form-encoded
 * HTTP POST on a fresh DefaultHttpClient whose connection manager is shut down in the finally
 * block. Both methods parse a JSON reply and count a code field equal to 1 as success. Any
 * exception, including a missing JSON key or non-numeric text, is printed and becomes the failure
 * result: false from saveAddress, null from loadMyAddress. The two methods share no state, so they
 * can be called in any order.
 */
package com.sydeno.service;

import android.util.Log;

import com.sydeno.po.Address;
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

public class AddressService {

	/**
	 * 保存收货人信息
	 * 
	 * @param po
	 * @return true only when the server answers code 1
	 */
	public boolean saveAddress(Address po) {
		// The URL comes from CONSTANTS; if new URI rejects it, the exception ends in the false
		// return.
		String url = CONSTANTS.SAVE_ADDRESS_URL;
		Log.e("AddressService", "请求的url=============" + url);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(new URI(url));
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Each Address getter is sent under its own form key, and the entity is encoded as
			// UTF-8 so non-ASCII names and addresses arrive intact.
			params.add(new BasicNameValuePair("name", po.getName()));
			params.add(new BasicNameValuePair("mp", po.getMp()));
			params.add(new BasicNameValuePair("province", po.getProvince()));
			params.add(new BasicNameValuePair("city", po.getCity()));
			params.add(new BasicNameValuePair("area", po.getArea()));
			params.add(new BasicNameValuePair("addAddressParticular", po.getAddAddressParticular()));
			params.add(new BasicNameValuePair("email", po.getEmail()));
			params.add(new BasicNameValuePair("provinceID", po.getProvinceID()));
			params.add(new BasicNameValuePair("cityID", po.getCityID()));
			params.add(new BasicNameValuePair("uid", po.getUid()));
			params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
			Log.e("detailAddr..", "" + po.getDetailAddr());
			// A null detail address leaves the detailAddr key out of the form entirely.
			if(po!=null)
			if(po.getDetailAddr()!=null)
			params.add(new BasicNameValuePair("detailAddr",po.getDetailAddr()));
			
			// Concatenating with an empty string turns provinceIndexID into text whatever its
			// type.
			params.add(new BasicNameValuePair("provinceIndexID",""+po.getProvinceIndexID()));

			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					String out = EntityUtils.toString(entity, HTTP.UTF_8);
					Log.e("AddressService", "out=" + out);
					JSONObject jsonObject = new JSONObject(out);
					// Reading code with getString and then Integer.valueOf accepts both {"code":1}
					// and {"code":"1"}; text such as "ok" throws NumberFormatException and the
					// method returns false.
					int code = Integer.valueOf(jsonObject.getString("code"));
					return code == 1;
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
	 * 加载收货人信息
	 * @param uid
	 * @return
	 */
	public Address loadMyAddress(Long uid) {
		String url = CONSTANTS.LOAD_ADDRESS_URL;
		Log.e("AddressService", "请求的url=============" + url);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(new URI(url));
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uid", uid+""));
			params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					String out = EntityUtils.toString(entity, HTTP.UTF_8);
					JSONObject jsonObject = new JSONObject(out);
					int code = Integer.valueOf(jsonObject.getString("code"));
					// Only code 1 builds an Address; any other code falls through to the null
					// return.
					if (code == 1) {
						Address po =  new Address();
						// Each field is copied only when non-empty, so an empty string leaves the
						// Address default, while a key absent from the reply makes getString throw
						// and the whole load returns null.
						String name = jsonObject.getString("name");
						Log.e("name","name="+name);
						if(name!=null && !"".equals(name)){
								po.setName(name);}
						
						
						String detailAddr = jsonObject.getString("detailAddr");
						if ((detailAddr != null)
								&& (!"".equals(detailAddr))) {
							
								po.setDetailAddr(detailAddr);}
						
						String mp = jsonObject.getString("mp");
						if(mp!=null && !"".equals(mp))
								po.setMp(mp);
						String province = jsonObject.getString("province");
							if(province!=null && !"".equals(province))
								po.setProvince(province);
						String city = jsonObject.getString("city");
							if(city!=null && !"".equals(city))
								po.setCity(city);
						String email = jsonObject.getString("email");
							if(email!=null && !"".equals(email))
								po.setEmail(email);
						
						// provinceIndexID arrives as text and is parsed to an Integer; a
						// non-numeric value throws, so the caller gets null instead of a partial
						// Address.
						String provinceIndexID= jsonObject.getString("provinceIndexID");
							if(provinceIndexID!=null && !"".equals(provinceIndexID))
								po.setProvinceIndexID(Integer.valueOf(provinceIndexID));
							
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
