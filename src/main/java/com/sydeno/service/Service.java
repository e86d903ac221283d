/*
 * Reads goods from the server. loadProductDetail fills a Goods object from one product's JSON, and
 * findGoodsList returns one page of a category as a map holding plain item maps plus a total size.
 * Both methods are static, open a fresh DefaultHttpClient per call, put their main parameters in
 * the query string and shut the client down in finally. Any exception, such as a missing JSON key
 * or non-numeric text where a number is expected, is printed and the method returns null.
 */
package com.sydeno.service;

import android.util.Log;

import com.sydeno.po.Goods;
import com.sydeno.tools.CONSTANTS;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

/**
 * 商品的操作类
 */
public class Service {

	/**
	 * 加载商品的详细信息
	 * @param productId
	 * @return
	 */
	public static Goods loadProductDetail(String productId){
		// productId is appended without URL-encoding, so a character that is illegal in a URI
		// makes new URI throw and the method returns null.
		String url=CONSTANTS.GOODS_DETAIL_URL+"?isAndroid=1"+"&productId="+productId;
		System.out.println("请求的url============="+url);
		// The Goods object is built before the request but is returned only after the whole reply
		// has been parsed.
		Goods po=new Goods();
			HttpClient client = new DefaultHttpClient();
			try {
				HttpPost request = new HttpPost(new URI(url));
				HttpResponse response = client.execute(request);
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						String out = EntityUtils.toString(entity, HTTP.UTF_8);
						System.out.println("out============="+out);
						JSONObject jsonObject = new JSONObject(out);
						
						// Every field below is read with getString, so a key absent from the reply
						// throws and the whole result is discarded.
						String goodsNo = jsonObject.getString("goodsNo");
						if((goodsNo!=null) & (goodsNo.length()>0))
							po.setGoodsNo(goodsNo);
						
						String gift = jsonObject.getString("gift");
						
						// gift and color fall back to an empty string, while other empty fields
						// keep the Goods defaults.
						if((gift!=null) && (gift.length()>0))
							po.setGift(gift);
						else
							po.setGift("");
						
						String weight = jsonObject.getString("weight");
						// weight must parse as an integer; text such as 1.5 throws and the method
						// returns null.
						if((weight!=null) && (weight.length()>0))
							po.setWeight(Integer.valueOf(weight));
						
						String score = jsonObject.getString("score");
						if((score!=null) && (score.length()>0))
							po.setScore(Double.valueOf(score));
						
						String color = jsonObject.getString("color");
						if((color!=null) && (color.length()>0))
							po.setColor(color);
						else
							po.setColor("");
						
						
						String location = jsonObject.getString("location");
						if((location!=null) && (location.length()>0))
							po.setLocation(location);
						
						// The server sends the delivery note under songaddress, and it is stored
						// as deliveryMemo.
						String deliveryMemo = jsonObject.getString("songaddress");
						if((deliveryMemo!=null) && (deliveryMemo.length()>0))
							po.setDeliveryMemo(deliveryMemo);
						
						String goodsName = jsonObject.getString("goodsName");
						System.out.println("goodsName="+goodsName);
						if((goodsName!=null) && (goodsName.length()>0))
							po.setGoodsName(goodsName);
						
						String price = jsonObject.getString("price");
						if((price!=null) && (price.length()>0))
							po.setPrice(new Double(price));
						
						// The image path is made absolute by prefixing the image host and a slash.
						String  path= jsonObject.getString("path");
						if((path!=null) && (path.length()>0)){
							path=CONSTANTS.IMG_HOST+"/"+path;
							System.out.println("path===="+path);
							po.setPath(path);
						}
						
						String goodsId = jsonObject.getString("goodsId");
						if((goodsId!=null) && (goodsId.length()>0))
							po.setGoodsId(goodsId);
						
						String spec = jsonObject.getString("spec");
						if((spec!=null) && (spec.length()>0))
							po.setSpec(spec);
						return po;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				client.getConnectionManager().shutdown();
			}
		return null;
	}
	
	/**
	 * 加载所有商品
	 * 
	 * @return
	 */
	public static Map findGoodsList(int currentPage, int catId, String keyWord) {
		HttpClient client = new DefaultHttpClient();
		try {
			StringBuilder url = new StringBuilder();
			url.append(CONSTANTS.GOODS_URL).append("?currentPage=").append(currentPage)
					.append("&catId=").append(catId);
			List<Map> list = new ArrayList<Map>();
			Log.e("URL", url.toString());
			HttpPost request = new HttpPost(new URI(url.toString()));
			//如果有关键字，需要设置参数
			if (keyWord!=null && keyWord.length() > 0) {
				// The keyword is sent as a UTF-8 form body only when it is non-empty; paging and
				// category stay in the query string.
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
				nameValuePair.add(new BasicNameValuePair("keyWord", keyWord));
				request.setEntity(new UrlEncodedFormEntity(nameValuePair,HTTP.UTF_8));
			}
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					String out = EntityUtils.toString(entity, HTTP.UTF_8);
					JSONObject jsonObj = new JSONObject(out);
					Object listObj = jsonObj.get("list");
					Object sizeObj = jsonObj.get("size");
					// Parsing the toString of list accepts it either as a JSON array or as a
					// string that contains one.
					JSONArray jsonArray = new JSONArray(listObj.toString());
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						// Each item map holds only the keys whose values were non-empty, so
						// readers must handle a missing goodsName, price, path, goodsId or
						// deliveryMemo; price stays a string here.
						Map m = new HashMap();
						String goodsName = jsonObject.getString("goodsName");
						if ((goodsName != null) && (goodsName.length() > 0)) {
							m.put("goodsName", goodsName);
						}

						String price = jsonObject.getString("price");
						if ((price != null) && (price.length() > 0)) {
							m.put("price", price);
						}
						String path = jsonObject.getString("path");
						if ((path != null) && (path.length() > 0)) {
							path = CONSTANTS.IMG_HOST + "/" + path;
							Log.e("商品图片", path);
							m.put("path", path);
						}
						String goodsId = jsonObject.getString("goodsId");
						if ((goodsId != null) && (goodsId.length() > 0)) {
							m.put("goodsId", goodsId);
						}
						String  deliveryMemo = jsonObject.getString("deliveryMemo");
						if ((deliveryMemo != null) && (deliveryMemo.length() > 0)) {
							m.put("deliveryMemo", deliveryMemo);
						}
						list.add(m);
					}
					String size=sizeObj.toString();
					Map map = new HashMap();
					// size may come as a number or a string; for example "size":"37" is stored as
					// Integer 37, and a non-integer value throws and returns null.
					map.put("size", new Integer(size));
					map.put("list", list);
					return map;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}
}
