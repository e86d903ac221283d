/*
 * Reads and writes the cart table in a SQLite database obtained from DBHelper. It can insert rows,
 * check whether a goods id is present, load one row or every row with a positive count, change
 * counts and clear the table. Counts change either relatively, with cnt=cnt+n, or absolutely, with
 * cnt=n. Whether a method closes the database decides what can follow on the same instance:
 * update2, updateCntFn and isGoodsIncart leave it open.
 */
package com.sydeno.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydeno.po.Cart;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance opens the database in its constructor. Most methods close it afterwards, so an
 * instance usually serves one call. Only removeAll and findCartList reopen it.
 */
public class CartDao {
	private SQLiteDatabase sd = null;
	private DBHelper db = null;
	private static final String TB_NAME = "cart";
	
	public CartDao(Context context) {
		db = new DBHelper(context);
		// The writable database is opened here, so creating a dao opens the database at once.
		sd = db.getWritableDatabase();
	}
	
	public void removeAll() {
		try {
			if (!sd.isOpen())
				sd = db.getWritableDatabase();
			// With a null where clause the delete removes every row; the finally block closes the
			// database whether or not it succeeds.
			sd.delete(TB_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sd.close();
		}
	}
	
	/**
	 * Returns only rows with cnt greater than 0, so a row whose count drops to 0 or below
	 * disappears from the result but stays in the table.
	 */
	public List<Cart> findCartList() {
		
		List<Cart> list = new ArrayList<Cart>();
		Cursor c = null;
		Cart po;
		try {
			if (!sd.isOpen())
				sd = db.getWritableDatabase();
			c = sd.rawQuery("select goodsId, goodsName,cnt,imgPath,price from cart  where  cnt>0", null);
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// never runs and an empty list is returned.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				po = new Cart();
				// Column indexes follow the select order: 0 goodsId, 1 goodsName, 2 cnt, 3
				// imgPath, 4 price.
				String goodsId = c.getString(0);
				po.setGoodsId(goodsId);
				String goodsName = c.getString(1);
				po.setGoodsName(goodsName);
				int cnt = c.getInt(2);
				po.setCnt(cnt);
				String imgPath = c.getString(3);
				po.setImgPath(imgPath);
				double price = c.getDouble(4);
				po.setPrice(price);
				Log.e("CartDao", "imgPath="+imgPath + "   cnt="+cnt);
				list.add(po);
				c.moveToNext();
			}
		} catch (Exception e) {
			// The error is printed and the rows read so far are still returned.
			e.printStackTrace();
		} finally {
			c.close();
			sd.close();
		}
		return list;
	}
	
	/**
	 * Inserts the given column values as one new row, then closes both the database and the
	 * helper.
	 */
	public void add2Cart(ContentValues cv) {
		try {
			sd.insert(TB_NAME, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sd.close();
			db.close();
		}
	}

	/**
	 * True when any row has this goods id, whatever its count, including 0; a query error gives
	 * false.
	 */
	public boolean isGoodsIncart(String goodsId) {
		Cursor c = null;
		try {
			c = sd.rawQuery("select goodsId, goodsName,cnt from cart  where goodsId=?", new String[] { goodsId });
			c.moveToFirst();
			if (!c.isAfterLast()) {
				return true;
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return false;
	}

	public void update(String goodsId, int cnt) {
		try {
			// The count is written into the SQL as an integer, so -1 lowers cnt 3 to 2; failures
			// are dropped without any log.
			sd.execSQL("update  cart  set  cnt=cnt+"+cnt+"  where  goodsId=?", new Object[] { goodsId });
		} catch (Exception e) {
		} finally {
			sd.close();
			db.close();
		}
	}

	/**
	 * Returns the row for this goods id without its price, or null when no row matches or the
	 * query fails.
	 */
	public Cart loadCart(String goodsId) {
		Cursor c = null;
		Cart po;
		try {
			c = sd.rawQuery(
					"select goodsId, goodsName,cnt,imgPath,price from cart where  goodsId=?",
					new String[] { goodsId });
			c.moveToFirst();
			if (!c.isAfterLast()) {
				po = new Cart();
				// The goods id comes from the argument, not from column 0.
				po.setGoodsId(goodsId);
				String goodsName = c.getString(1);
				po.setGoodsName(goodsName);
				int cnt = c.getInt(2);
				po.setCnt(cnt);
				String imgPath = c.getString(3);
				po.setImgPath(imgPath);
				Log.e("CartDao", "imgPath=" + imgPath + "   cnt="+cnt);
				c.moveToNext();
				return po;
			}
		} catch (Exception e) {
				e.printStackTrace();
				return null;
		} finally {
			if (c != null) {
				c.close();
			}
			if (sd != null) {
				sd.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return null;
	}

	/**
	 * Performs the same relative update as update, but it prints errors and keeps the database
	 * open for a following call on this dao.
	 */
	public void update2(String goodsId, int cnt) {
		try {
			sd.execSQL("update  cart  set  cnt=cnt+"+cnt+"  where  goodsId=?", new Object[] { goodsId });
		} catch (Exception e) {
				e.printStackTrace();
		}
	}
	
	/**
	 * Overwrites the count: 5 stores 5 whatever the old count was, and 0 or below hides the row
	 * from findCartList.
	 */
	public void updateCntFn(String goodsId, int cnt) {
		try {
			sd.execSQL("update  cart  set  cnt="+cnt+"  where  goodsId=?", new Object[] { goodsId });
		} catch (Exception e) {
				e.printStackTrace();
		}
	}
}
