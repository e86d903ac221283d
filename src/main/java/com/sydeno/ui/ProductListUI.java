/*
 * Lists products page by page, filtered by a category spinner and the keyWord extra. onScroll
 * starts a load when the last row becomes visible or isFirst is set; a background thread calls
 * updateCurrentData, which fetches the current page through Service and advances currentPage.
 * loadingHandler then appends the page to list on the main thread and releases the loading guards.
 * list is the same object the CustomAdapter shows, so appending and notifying refreshes the rows.
 * Choosing another category clears list and restarts from page 1; tapping a row opens
 * ProductDetailUI for its goodsId.
 */
package com.sydeno.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydeno.po.CatPO;
import com.sydeno.service.CategoryDao;
import com.sydeno.service.Service;
import com.sydeno.tools.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductListUI extends CommonActivity implements AbsListView.OnScrollListener,
	AdapterView.OnItemClickListener {

    public Bundle bundle;

    /**
     * Set false by loadingHandler once list holds as many rows as size reports.
     */
    private boolean flag; // 是否还有更多数据

    private int last_item_position; // 最后一条的位置

    private ListView listView; // 产品的listView

    private View loadingView; // 查看更多View

    ProgressDialog progressDialog;

    private CustomAdapter customadapter; // 自定义Adapter

    /**
     * Server total from the last response; 0 after a failed response, which makes maxPage 0 in
     * onScroll and stops further loads until isFirst is set again.
     */
    private int size; // 产品总数

    private int BOYSHOES = 0;

    private int GIRLSHOES = 1;

    private int MORESHOES = 2;

    private List<Map> list = new ArrayList<Map>();

    /**
     * Next page to request; starts at 1 and advances by one after every request, successful or
     * not.
     */
    private int currentPage = 1;

    private int pageSize = 10;

    /**
     * Forces the next onScroll to load even if the list is not at its end or the page guard would
     * refuse.
     */
    boolean isFirst = false;

    private boolean isLoading = false;

    /**
     * Cleared when a load starts and set again by loadingHandler; while it is false onScroll
     * starts no other load unless isFirst is set.
     */
    boolean loadFinished = true;

    private List<CatPO> catList = null;

    private List<String> catNameList = new ArrayList<String>();

    private Spinner catSpinner;

    private String keyWord;

    /**
     * 0 means no category chosen yet; updateCurrentData turns it into 2 before the first request.
     */
    private int cat = 0;

    private float density = 0f;

    private int index = 0;

    /**
     * Written by the loading thread and read by loadingHandler after that thread's message
     * arrives.
     */
    private List<Map> pageList; // 新取得的一页

    ArrayAdapter<String> catAdapter;

    private void updateCurrentData(String keyWord) {
		if (cat == 0) {
			cat = 2;
		}
		// Runs on the loading thread; it only sets fields and leaves list untouched.
		Map retMap = Service.findGoodsList(currentPage, cat, keyWord);
	
		pageList = null;
		int newSize = 0;
	
		if (retMap != null) {
		    pageList = (List<Map>)retMap.get("list");
		    // Total count on the server.
		    newSize = (Integer)retMap.get("size");
		}
		
		size = newSize;
		// Advanced even when retMap is null, so the next attempt asks for the following page.
		currentPage++;
		// loadingHandler adds pageList to list on the main thread, where the ListView reads it.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	flag = true;
	isFirst = true;
	requestWindowFeature(Window.FEATURE_NO_TITLE);

	this.getWindowManager().getDefaultDisplay()
		.getWidth();
	this.getWindowManager().getDefaultDisplay()
		.getHeight();

	setContentView(R.layout.product_list);
	keyWord = getIntent().getStringExtra("keyWord");

	TextView back_btn = (TextView) findViewById(R.id.back_btn);

	back_btn.setOnClickListener(new View.OnClickListener() {

	    public void onClick(View v) {
		ProductListUI.this.finish();
	    }
	});

	parentControl();

	listView = (ListView) findViewById(android.R.id.list);
	
	CategoryDao dao=new CategoryDao();
	// catList and the spinner entries are built in the same order, so a spinner position indexes
	// catList directly.
	catList=dao.findCategoryList();

	for (CatPO po : catList) {
	    catNameList.add(po.getCatName());
	}
	catSpinner = (Spinner) findViewById(R.id.catId);

	catAdapter = new ArrayAdapter<String>(this,
		android.R.layout.simple_spinner_item, catNameList);

	catAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	catSpinner.setAdapter(catAdapter);
	// The list opens with cat 0, loaded as 2, the second category.
	catSpinner.setSelection(1);
	catSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());

	loadingView = LayoutInflater.from(this).inflate(
		R.layout.list_page_load, null);

	// The adapter keeps this same list instance; rows change only after list changes and
	// notifyDataSetChanged is called.
	customadapter = new CustomAdapter(this, list);

	listView.setAdapter(customadapter);

	listView.setOnItemClickListener(this);

	Log.e("搜索", "搜索ABC");

	TextView iv = (TextView) findViewById(R.id.search_btn);
	final EditText searchEdit = (EditText) findViewById(R.id.search_edit);
	iv.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View arg0) {

		Intent intent = new Intent();

		intent.setClass(ProductListUI.this, SearchUI.class);
		// The entered text is passed to SearchUI and the field is cleared before that screen
		// opens.
		intent.putExtra("keyWord", searchEdit.getText().toString());
		searchEdit.setText("");
		startActivityForResult(intent, 1);

	    }
	});

	// With isFirst set, the first onScroll call made by the ListView starts loading page 1.
	listView.setOnScrollListener(this);

    }

    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

	public void onItemSelected(AdapterView<?> parent, View view, int position,
		long id) {
	    // The spinner position maps to a catList entry, whose id is compared with the current cat.
	    int newCat = catList.get(position).getId();
	    // The first report is the category that the list opens with.
	    if (newCat == cat || cat == 0) {
		return;
	    }
	    // Resets to page 1 with isFirst set, then calls onScroll directly so the load starts
	    // without waiting for a scroll.
	    cat = newCat;
	    list.clear();
	    currentPage = 1;
	    isFirst = true;
	    customadapter.notifyDataSetChanged();
	    onScroll(listView, 0, 0, 0);
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

    }

    private void parentControl() {
	// Reads the density first, then wires the five bottom menu icons to the click listeners held
	// in inherited fields.
	getDensity();

	imageViewIndex = (ImageView) this.findViewById(R.id.menu_home_img);
	imageViewIndex.setOnClickListener(viewIndex);
	// 默认显示首页
	imageViewIndex.setImageResource(R.drawable.menu_home_pressed);

	imageViewType = (ImageView) this.findViewById(R.id.menu_brand_img);
	imageViewType.setOnClickListener(viewType);

	imageViewShopping = (ImageView) this
		.findViewById(R.id.menu_shopping_cart_img);
	imageViewShopping.setOnClickListener(viewShopping);

	imageViewMyLetao = (ImageView) this.findViewById(R.id.menu_my_letao_img);
	imageViewMyLetao.setOnClickListener(viewMyLetao);

	imageViewMore = (ImageView) this.findViewById(R.id.menu_more_img);
	imageViewMore.setOnClickListener(viewMore);

	listViewAll = (ListView) findViewById(android.R.id.list);
    }

    private void getDensity() {
	DisplayMetrics dm = new DisplayMetrics();
	// 取得窗口属性
	this.getWindowManager().getDefaultDisplay().getMetrics(dm);
	density = dm.density;
    }

    class CustomAdapter extends BaseAdapter {
		/**
		 * Written by loadingHandler as currentPage*pageSize; getCount uses the list size instead.
		 */
		int count;
		
		private LayoutInflater mInflater;
	
		private List _list;
	
		public int getCount() {
		    return _list.size();
		}
	
		/**
		 * Returns the position, not the row map; onItemClick reads the map from list itself.
		 */
		public Object getItem(int position) {
		    return position;
		}
	
		public long getItemId(int position) {
		    return position;
		}
	
		public CustomAdapter(Context context, List list) {
			mInflater = LayoutInflater.from(context);
			_list = list;
			asyncImageLoader = new AsyncImageLoader(ProductListUI.this);
		}
	
		private AsyncImageLoader asyncImageLoader;
	
		public View getView(final int position, View convertView, ViewGroup parent) {
		    ViewHolder holder = null;
		    // A recycled row already carries its ViewHolder as tag, so findViewById runs only for
		    // newly inflated rows.
		    if (convertView == null) {
		    	convertView = mInflater.inflate(R.layout.goods_detail, null);
		    	holder = new ViewHolder();
	
		    	holder.companyName = (TextView) convertView.findViewById(R.id.companyName);
		    	holder.big = (TextView) convertView.findViewById(R.id.big);
		    	holder.companyImgView = (ImageView) convertView.findViewById(R.id.companyImgView);
		    	holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
		    	convertView.setTag(holder);
		    } else {
		    	holder = (ViewHolder) convertView.getTag();
		    }
	
		    Map m = (Map) _list.get(position);
		    String goodsName = (String) m.get("goodsName");
		    String price = (String) m.get("price");
		    String url = (String) m.get("path");
	
		    holder.companyName.setText(goodsName);
		    holder.big.setText("￥" + price);
			String deliveryMemo = (String)m.get("deliveryMemo");
			// Rows without a delivery note, either null or the text "null", show a default
			// delivery time.
			if(deliveryMemo==null||"null".equals(deliveryMemo)){
				holder.timeTv.setText("配送时间:2-7天");
			}else {
				holder.timeTv.setText(deliveryMemo);
			}
	
		    ImageView imageView = holder.companyImgView;
		    // The tag ties the view to its URL; the callback looks the view up by URL, so a row
		    // recycled for another product is not given the old image.
		    imageView.setTag(url);
		    Drawable cachedImage = asyncImageLoader.loadDrawable(url,
			    new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
						String imageUrl) {
					    ImageView imageViewByTag = (ImageView) listView
						    .findViewWithTag(imageUrl);
					    if (imageViewByTag != null) {
					    imageViewByTag.setImageDrawable(imageDrawable);
					    }
					}
			    });
		    // A cached image is set at once; otherwise the row is cleared and the callback sets it
		    // later.
		    if (cachedImage != null) {
		    		imageView.setImageDrawable(cachedImage);
		    } else {
		    		imageView.setImageDrawable(null);
		    }
	
		    return convertView;
		}
    }

    private class ViewHolder {

		TextView companyName;
	
		ImageView companyImgView;
	
		TextView big;
	
		TextView timeTv;
    }

    /**
     * Main-thread end of each load. Example: with size 23 and pages of 10, 10 and 3 rows, after
     * the third message list holds 23 rows and flag becomes false.
     */
    Handler loadingHandler = new Handler() {
		public void handleMessage(Message msg) {
		    try {
				int what = msg.what;
				if (what == 1) {
				    if (pageList != null && pageList.size() > 0) {
					list.addAll(pageList);
				    }

				    if (list == null) {
					flag = false;
				    }

				    if (list != null && list.size() > 0 && list.size() == size){
					flag = false;
				    }

				    customadapter.count = currentPage*pageSize;
				    // The footer is added again by the next load.
				    listView.removeFooterView(loadingView);
				    listView.setVisibility(View.GONE);
				    customadapter.notifyDataSetChanged();
				    listView.setVisibility(View.VISIBLE);
	
				    // Drops any duplicate load message still queued, then clears both guards and
				    // closes the dialog opened in onScroll.
				    loadingHandler.removeMessages(1);
				    isLoading = false;
				    progressDialog.cancel();
				    loadFinished = true;
				}
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		}
    };
    
    @Override
    protected void onResume() {
	
	// A set exit flag makes this screen clear it and finish as soon as it is resumed.
	if (exit) {
	    ProductListUI.exit = false;
	    finish();
	}

	super.onResume();

    }

    public void onScroll(AbsListView view, int firstVisibleItem,
	    int visibleItemCount, int totalItemCount) {
	// Rounded up: a size of 23 with pageSize 10 gives 3.
	int maxPage = (size + pageSize - 1) / pageSize;
	// Stored for onScrollStateChanged.
	last_item_position = firstVisibleItem + visibleItemCount - 1;

	// 最后可显示的条目的索引
	int lastItemPst = listView.getLastVisiblePosition();
	// The outer test repeats the first half of the inner one; together they load when the last
	// visible index reaches the end of the list or on the first call, and skip an empty list
	// otherwise.
	if (lastItemPst + 1 == totalItemCount || isFirst) {
	    if ((lastItemPst + 1 == totalItemCount || isFirst)
		    && (totalItemCount > 0 || isFirst)) {

		// ceil(totalItemCount / pageSize) + 1; 20 rows give 3, 23 give 4.
		int nextPage = (totalItemCount % pageSize == 0 ? totalItemCount
			/ pageSize : totalItemCount / pageSize + 1) + 1;

		// The first call always loads. Afterwards, loading stops past maxPage or while a load is
		// running, e.g. 23 rows against a size of 23 gives 4 > 3.
		if ((nextPage > maxPage || !loadFinished) && !isFirst)
		    return;

		loadFinished = false;
		isFirst = false;

		// Not selectable, so a tap on the loading row is no item click.
		listView.addFooterView(loadingView, null, false);

		// 加载更多
		progressDialog = ProgressDialog.show(this, "哈根达斯商城", "数据获取中....",
			true);
		new Thread(new Runnable() {
		    public void run() {
			try {
			    isLoading = true;
			    updateCurrentData(keyWord);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sent even after a failure, so the dialog closes and the guard is released.
			loadingHandler.sendEmptyMessage(1);

		    }
		}).start();
	    }
	}

    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {

	if (last_item_position == customadapter.getCount()) {
	}

    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {

	// The footer is not clickable, so position indexes list; the id is sent under the "goodsId"
	// key that ProductDetailUI reads.
	String goodsId = (String) list.get(position).get("goodsId");
	
	Log.e("onItemClick","goodsId=="+goodsId);
	
	Intent intent = new Intent();
	intent.setClass(this, ProductDetailUI.class);
	Bundle bundle = new Bundle();
	bundle.putString("goodsId", goodsId);
	intent.putExtras(bundle);
	startActivity(intent);

    }

}
