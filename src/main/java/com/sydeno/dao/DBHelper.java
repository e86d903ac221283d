/*
 * Creates the local database file with a single cart table at schema version 1; onUpgrade does
 * nothing.
 */
package com.sydeno.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database, which holds the cart.
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "sydeno.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// goodsId is the primary key, so the table holds at most one row per goods, with the same
		// columns as the fields of Cart.
		db.execSQL("create table cart (goodsId text primary key, goodsName text, cnt integer, imgPath text, price real)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
