/*
 * Binds each cart entry to a list row that shows a name, an image loaded from external storage, a
 * count and add/subtract buttons, and turns taps on that row into count changes in the cart table.
 * The Cart list sets the row count and each row's data, while the name and the add button's
 * drawable come from the parallel map list at the same position. Each edit goes through a fresh
 * CartDao: a relative or absolute count update, then findCartList replaces the list, the adapter
 * redraws, and a broadcast announces that the cart changed.
 */
package com.sydeno.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydeno.dao.CartDao;
import com.sydeno.po.Cart;
import com.sydeno.ui.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CartAdapter extends BaseAdapter {
	/**
	 * Row data looked up by the names in keyString; only keyString[1] (a String name) and
	 * keyString[2] (an Integer drawable resource id) are read.
	 */
	private ArrayList<HashMap<String, Object>> mAppList;
	private LayoutInflater mInflater;
	private Context mContext;
	private String[] keyString;
	/**
	 * valueViewID[0] and valueViewID[1] must be the ids of the icon and name views inside
	 * cart_item.
	 */
	private int[] valueViewID;
	/**
	 * Holder of the row bound most recently in getView; the button listeners compare the clicked
	 * view's id against its buttons.
	 */
	private buttonViewHolder holder;
	/**
	 * Sets the row count and supplies each row's Cart; after every edit it is replaced by
	 * findCartList, so it then holds only rows with cnt greater than 0.
	 */
	List<Cart> list;
	/**
	 * Holds the goods id of the row bound most recently.
	 */
	public String g_goodsId;
	public CartAdapter(List<Cart> _list, Context c, ArrayList<HashMap<String, Object>> appList, int resource,
			String[] from, int[] to) {
		this.list = _list;
		mAppList = appList;
		mContext = c;

		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		keyString = new String[from.length];
		valueViewID = new int[to.length];
		// The adapter keeps copies, so later changes to the caller's arrays do not reach it.
		System.arraycopy(from, 0, keyString, 0, from.length);
		System.arraycopy(to, 0, valueViewID, 0, to.length);

	}

	@Override
	public int getCount() {
		// The count comes from list, not mAppList, so getView needs mAppList to have at least as
		// many entries as list.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Only triggers a redraw; the caller must already have replaced list with the reloaded rows.
	 */
	public void removeItem() {
        this.notifyDataSetChanged();
	}

	
	/**
	 * Reads an image file by path; returns null when the file cannot be opened or read, and
	 * setImageBitmap then shows no image.
	 */
	public static Bitmap getLocalBitmap(String url) {
	        Bitmap bitmap = null;
			try {
	            FileInputStream fis = new FileInputStream(url);
	            bitmap = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片        
	            fis.close();

	         } catch (IOException e) {
	            e.printStackTrace();
	            return null;
	        }
			return bitmap;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		// A reused row carries its holder as a tag, so the findViewById lookups run only once per
		// inflated row.
		if (convertView != null) {
			holder = (buttonViewHolder) convertView.getTag();
		} else {
				convertView = mInflater.inflate(R.layout.cart_item, parent, false);
			holder = new buttonViewHolder();
			holder.appIcon = (ImageView) convertView.findViewById(valueViewID[0]);
			holder.appName = (TextView) convertView.findViewById(valueViewID[1]);
				holder.buttonSub = (ImageButton) convertView.findViewById(R.id.Subtraction);
				holder.cntTextView = (TextView) convertView.findViewById(R.id.Cnt);
				holder.buttonAdd = (ImageButton) convertView.findViewById(R.id.ItemCloseWin);
		
			convertView.setTag(holder);
			
		}
		HashMap<String, Object> appInfo = mAppList.get(position);

		// Skips binding when the position is beyond the Cart list; with 3 carts, only positions 0
		// to 2 are bound.
		if (list != null && list.size() > 0 && position <= list.size() -1) {
			if (appInfo != null) {
				String aname = (String) appInfo.get(keyString[1]);
				// The unboxing cast needs an Integer under keyString[2]; a missing value throws
				// NullPointerException.
				int bid = (Integer) appInfo.get(keyString[2]);
				
				holder.appName.setText(aname);
					Cart cart = list.get(position);
					
					g_goodsId = cart.getGoodsId();
			    	
			    	String folder = Environment.getExternalStorageDirectory().toString();
		            
			    	// The path is built from the goods id, not from the Cart's imgPath: goods id
			    	// 12 gives the storage root followed by /12.jpg.
			    	Bitmap bitmap = getLocalBitmap(folder+"/"+cart.getGoodsId()+".jpg");
				    	holder.appIcon.setImageBitmap(bitmap);
			    	
				if (holder.cntTextView == null) {
						holder.cntTextView = (TextView) convertView.findViewById(R.id.Cnt);
				}
				holder.cntTextView.setText(String.valueOf(cart.getCnt()));
				// Tapping the count opens a dialog whose number replaces the count instead of
				// adding to it.
				holder.cntTextView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							
							final EditText et = new EditText(mContext);
							et.setInputType(InputType.TYPE_CLASS_PHONE);
							new AlertDialog.Builder(mContext).setTitle("请输入数量").setIcon(android.R.drawable.ic_dialog_info).setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									Integer newCnt;
									try {
										// Input that does not parse closes the dialog with no
										// change. Entering 0 stores 0, and the row then drops out
										// of findCartList.
										newCnt = new Integer(et.getText().toString());
									} catch (NumberFormatException e) {
										return;
									}
									CartDao dao = new CartDao(mContext);
									// updateCntFn leaves the database open, so this same dao can
									// run findCartList next.
									dao.updateCntFn(cart.getGoodsId(), newCnt);
									// A new dao is needed each time because findCartList closes
									// the database it opened.
									list = dao.findCartList();
									notifyDataSetChanged();

									//发送菜单变化的消息
									Intent intent = new Intent();   
							        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); 
									  // Receivers registered for this action string learn that the
									  // cart contents changed.
									  intent.setAction("com.sydeno.ui.shopping.CartUI");   
									  mContext.sendBroadcast(intent); 

								}
				            }).setNegativeButton("取消", null).show();
						}
					});
				// bid is a drawable resource id read from the row map, so each row's add button
				// can show its own image.
				holder.buttonAdd.setImageDrawable(holder.buttonAdd.getResources().getDrawable(bid));
				// The listeners capture the position at bind time; when a recycled row is bound
				// again, new listeners replace them.
				holder.buttonAdd.setOnClickListener(new AddButtonListener(position));
				holder.buttonSub.setOnClickListener(new DelButtonListener(position));
			}
		}
		return convertView;
	}

	/**
	 * Adds one to the row's count through update2, which adds to cnt instead of overwriting it.
	 */
	class AddButtonListener implements OnClickListener {
		private int position;

		AddButtonListener(int pos) {
			position = pos;
		}

		public void onClick(View v) {
			int vid = v.getId();
			// Acts only when the clicked view's id matches the add button's id.
			if (vid == holder.buttonAdd.getId()) {
				Cart cart = list.get(position);
				
				CartDao dao = new CartDao(mContext);
				// update2 leaves the database open so findCartList can reuse the same dao.
				dao.update2(cart.getGoodsId(), 1);
				list = dao.findCartList();
				notifyDataSetChanged();
				Intent intent = new Intent();   
		        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); 
				  intent.setAction("com.sydeno.ui.shopping.CartUI");   
				  mContext.sendBroadcast(intent); 						  
			}
		}
	}

	// 减少商品数量的按钮监听器
	class DelButtonListener implements OnClickListener {
		private int position;

		DelButtonListener(int pos) {
			position = pos;

		}

		public void onClick(View v) {
			int vid = v.getId();
			if (vid == holder.buttonSub.getId()) {
				// Any exception from the lookup, the update or the broadcast is printed and
				// swallowed.
				try{
					Cart cart = list.get(position);
					CartDao dao = new CartDao(mContext);
					// Subtracting 1 from a count of 1 leaves 0, so findCartList drops that row and
					// the list shrinks by one.
					dao.update2(cart.getGoodsId(), -1);
					list = dao.findCartList();
					removeItem();

					Intent intent = new Intent();   
			        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); 
					  intent.setAction("com.sydeno.ui.shopping.CartUI");   
					  mContext.sendBroadcast(intent); 
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				
			}

		}
	}

	/**
	 * Caches one row's child views so that a recycled row skips the findViewById lookups.
	 */
	private class buttonViewHolder {
		ImageView appIcon;
		TextView appName;
		ImageButton buttonSub;
		TextView cntTextView;
		ImageButton buttonAdd;
	}
}
