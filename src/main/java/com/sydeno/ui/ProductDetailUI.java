/*
 * Shows one product's details. onCreate reads the goodsId extra and starts a thread that loads the
 * product through Service and builds a one-entry image URL list from its path; loadingHandler then
 * fills the views on the main thread and wires the buttons to onClick. Each gallery selection
 * stores its position in num, and GalleryWhetherStop waits a second before mHandler starts a
 * LoadImageTask per URL. Each task reads the image through Files or downloads it with Net, caches
 * the Bitmap in imagesCache and asks mHandler to refresh the adapter. Adding a product that is not
 * yet in the cart also copies its picture to external storage under its goodsId.
 */
package com.sydeno.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydeno.custom.BrandGallery;
import com.sydeno.dao.CartDao;
import com.sydeno.po.Goods;
import com.sydeno.service.Service;
import com.my.Files;
import com.my.ImageAdapter;
import com.my.Net;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductDetailUI extends CommonActivity implements
	AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Null until the loading thread's updateCurrentData returns; setProductDetailData and the cart
     * branch of onClick read it only after that thread has seen it non-null.
     */
    private Goods goods;

    private String goodsId;

    /**
     * Built by the loading thread with the product path as its single entry; read by the
     * ImageAdapter and by the image loading loop in mHandler.
     */
    private List<String> imgList;

    private TextView brandInforTextView = null; // 品牌名

    private TextView priceTextView = null; // 价格:

    private TextView dollarTextView = null;// 单价

    private TextView buyBtn = null;  // 去专柜买按钮

    private TextView cartTextView = null;  // 加入购物车按钮

    private TextView timeTextView = null; // 时间

    private TextView styleTextView = null;

    private TextView materialQualityTextView = null;

    private TextView itemNoTextView = null; // 货号

    private TextView bandGstyleTextView = null;

    private TextView colorTextView = null;

    private TextView shoppePriceTextView = null; // 专柜价格
    /**
     * 乐淘折扣
     */
    private TextView letaoPriceTextView = null;


    private TextView collectTextView = null;
    /**
     * 产品图片滚动条
     */
    private BrandGallery imagesGallery = null;

    /**
     * This screen's pictures, keyed by image URL; they go with the screen.
     */
    public HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();

    private ImageView leftImageView = null;

    private ImageView rightImageView = null;

    private LinearLayout codeLinearLayout = null;

    /**
     * Gallery position last reported by the selection listener; GalleryWhetherStop compares it
     * before and after its one-second wait.
     */
    private int num = 0;

    /**
     * Runs on the background thread started in onCreate. If loadProductDetail returns null, goods
     * stays null and the screen is left unfilled.
     */
    public void updateCurrentData() {
		// Called off the main thread, so it must not touch views; the result is handed over only
		// through the goods field.
		goods = Service.loadProductDetail(goodsId);
		if (goods != null)
			Log.e("updateCurrentData",goods.getPath());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.product_detail);
	textViewTitle = (TextView) findViewById(R.id.tvHeaderTitle);
	// Expects the "goodsId" string extra that ProductListUI puts into the Intent's Bundle.
	goodsId = this.getIntent().getExtras().getString("goodsId");
	Files.mkdir(this);

	BitmapFactory.decodeResource(this.getResources(),
		R.drawable.default_movie_post);

	// Network work runs here; only the Handler message at the end moves back to the main thread.
	// If goods is null the thread ends without sending it, so the screen stays unbound and none of
	// the detail buttons get listeners.
	new Thread() {
	    public void run() {
		updateCurrentData();
		if (goods == null)
			return;
		imgList = new ArrayList<String>();
		
		imgList.add(goods.getPath());

		// Views may only be touched on the main thread, so binding goes through loadingHandler
		// instead of being done here.
		loadingHandler.sendEmptyMessage(1);
	    };
	}.start();

	// 返回按钮
	TextView backBtn = (TextView) this.findViewById(R.id.back_btn);
	backBtn.setOnClickListener(new View.OnClickListener() {

	    public void onClick(View arg0) {
		ProductDetailUI.this.finish();
	    }
	});

    }

    /**
     * Created on the main thread with the activity, so handleMessage runs there; message 1 is the
     * only code it acts on.
     */
    Handler loadingHandler = new Handler() {

	public void handleMessage(Message msg) {
	    if (msg.what == 1) {

		setProductDetailData();

	    }
	}
    };

    public ImageAdapter imageAdapter;

   
    private List<TextView> btnList = new ArrayList<TextView>();

  

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {

    }

    /**
     * 在后台线程下载图片并保存到SD卡
     */
    public void saveImg2SD(final String url, final String goodsId) throws IOException {

	// The download runs on its own thread; connection, storage or copy failures are logged inside
	// it and never reach the caller.
	Runnable getImage = new Runnable() {

	    @Override
	    public void run() {

		try {
		    URL imageUrl = new URL(url);
		    HttpURLConnection connection = (HttpURLConnection) imageUrl
			    .openConnection();
		    connection.setRequestMethod("GET");
		    connection.setDoInput(true);
		    connection.connect();

		 
		    String folder=Environment.getExternalStorageDirectory().toString();
		    
			// Downloading the same goodsId again replaces the file's contents.
			FileOutputStream fos = new FileOutputStream(folder+"/"+goodsId+".jpg",false);

			final InputStream is = connection.getInputStream();
			
			byte[] buffer = new byte[1024];
		    int length;
		    // Copies in 1024-byte chunks until read returns -1 at end of stream; a 2500-byte image
		    // is written as 1024, 1024 and 452 bytes.
		    while((length = is.read(buffer)) > 0) {
		    	fos.write(buffer, 0, length);
		    }
		
		   
		    fos.close();

		} catch (Exception e) {
		    Log.e("保存图片到SD", "could not download and save IMAGE file", e);
		}

	    }
	};

	new Thread(getImage).start();
}

    @Override
    public void onClick(View view) {
	// Any exception from a branch, such as one from the cart calls, is printed and the click is
	// otherwise ignored.
	try{
	if (view == buyBtn) {
	    // 去专柜买

	    Intent intent = new Intent();

	    intent.setClass(ProductDetailUI.this, CommitOrderUI.class);
	    Bundle bundle = new Bundle();
	    // CommitOrderUI receives fromUI as a long value of 1.
	    bundle.putLong("fromUI", 1);
	    intent.putExtras(bundle);
	    startActivity(intent);

	} else if(view == cartTextView) {
	    // 加入购买车

		CartDao dao=new CartDao(this);		
		// A product not yet in the cart gets a new row with cnt 1 and its picture saved to
		// external storage; one already present is passed to dao.update with 1 instead.
		boolean inCart = dao.isGoodsIncart(goods.getGoodsId());
		if (!inCart) {
			ContentValues cv = new ContentValues();
			cv.put("goodsId", goods.getGoodsId());
			cv.put("goodsName", goods.getGoodsName());
			cv.put("cnt", 1);
			cv.put("price", goods.getPrice());
			cv.put("imgPath", goods.getPath());
			String url = goods.getPath();
			
			// Starts the download thread and returns at once, so the cart row is added before the
			// image file exists.
			saveImg2SD(url,goods.getGoodsId());
						
			dao.add2Cart(cv);
			
		} else {
			dao.update(goods.getGoodsId(), 1);
		}
	
	} else if(view == collectTextView) {
		// Only shows a message; nothing is stored for the favorite.
		Toast toast = Toast.makeText(getApplicationContext(),
			"收藏成功!", Toast.LENGTH_SHORT);
	    toast.setGravity(Gravity.CENTER, 0, 0);
	    toast.show();
	} else if (view == codeLinearLayout) {
		// Single-choice dialog with its one entry preselected at index 0; choosing does nothing
		// and the button only closes it.
		new AlertDialog.Builder(this)
 		.setTitle("请选择产品")
 		.setIcon(android.R.drawable.ic_dialog_info)
 		.setSingleChoiceItems(
 				new String[] {"300X1"}, 0,
 				new DialogInterface.OnClickListener() {
 					public void onClick(
 							DialogInterface dialog,
 							int whichButton) {
 					}
 				}).setNegativeButton("确定", null).show();


		System.out.println("ZhouHaoran");

	} 
	}catch(Exception e){
		e.printStackTrace();
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
    }

    /**
     * 设置商品详细信息
     */
    private void setProductDetailData() {

	// 品牌名
	brandInforTextView = (TextView) findViewById(R.id.shoe_title);
	// Runs once per screen, from loadingHandler after goods is non-null; the product name goes
	// both into the detail title and the header.
	brandInforTextView.setText(goods.getGoodsName());
	textViewTitle.setText(goods.getGoodsName());

	// 价格
	priceTextView = (TextView) findViewById(R.id.lable_specially_price);
	priceTextView.setText("价格:");

	// 单价
	dollarTextView = (TextView) findViewById(R.id.value_specially_price);
	dollarTextView.setText(goods.getPrice().toString());

	buyBtn = (TextView) findViewById(R.id.detail_tobuymust_button);
	// Listeners are attached only here, so the buy, cart and favorite buttons do nothing until the
	// product has loaded.
	buyBtn.setOnClickListener(this);

	cartTextView = (TextView) findViewById(R.id.detail_buy_button);
	cartTextView.setOnClickListener(this);

	// 时间
	timeTextView = (TextView) findViewById(R.id.value_listing_date);
	timeTextView.setText("2010-10-31");

	// 货号
	styleTextView = (TextView) findViewById(R.id.value_style);
	styleTextView.setText(goods.getGoodsNo());

	// 材质
	materialQualityTextView = (TextView) findViewById(R.id.value_textures);
	materialQualityTextView.setText(goods.getGift());

	// 型号
	itemNoTextView = (TextView) findViewById(R.id.value_model);
	// Numeric values are turned into text by concatenating an empty string.
	itemNoTextView.setText(goods.getWeight()+"");

	// 类型
	bandGstyleTextView = (TextView) findViewById(R.id.value_man_woman);
	bandGstyleTextView.setText(goods.getScore()+"");

	// 颜色
	colorTextView = (TextView) findViewById(R.id.value_colors);
	colorTextView.setText(goods.getColor());

	// 专柜价格
	shoppePriceTextView = (TextView) findViewById(R.id.value_counter_price);
	shoppePriceTextView.setText(goods.getLocation());

	// 乐淘折扣
	letaoPriceTextView = (TextView) findViewById(R.id.value_letao_price);
	letaoPriceTextView.setText(goods.getDeliveryMemo());

	// 收藏
	collectTextView = (TextView) findViewById(R.id.detail_favorite_button);
	collectTextView.setOnClickListener(this);

	
	
	// The adapter takes imgList, which holds only the product path.
	imageAdapter = new ImageAdapter(imgList, this);
	imagesGallery = (BrandGallery) findViewById(R.id.commodity_detail_gallery);
	imagesGallery.setAdapter(imageAdapter);
	// AdapterView keeps a single selection listener, so the anonymous listener set next replaces
	// this activity as the receiver.
	imagesGallery.setOnItemSelectedListener(this);
	imagesGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	    public void onItemSelected(AdapterView<?> parent, View view,
		    int position, long id) {

		// Recording the position before GalleryWhetherStop lets a later selection cancel the
		// pending load of an earlier one.
		num = position;

		if (position > 0) {
		    if (position == imageAdapter.imageUrls.size() - 1) {

		    }
		}

		// Every selection starts a new one-second wait; only a wait that ends with num unchanged
		// triggers image loading.
		GalleryWhetherStop();

	    }

	    public void onNothingSelected(AdapterView<?> arg0) {

	    }
	});

	// Adds one text chip with the product spec to the size layout and keeps it in btnList.
	final LinearLayout ll = (LinearLayout) findViewById(R.id.detail_size_click_layout);
	TextView tx1 = new TextView(this);
	tx1.setGravity(Gravity.CENTER);
	final ColorStateList csl = this.getBaseContext().getResources()
		.getColorStateList(R.color.yellow);
	tx1.setHeight(20);
	tx1.setTextColor(csl);
	tx1.setBackgroundResource(R.drawable.bigselfocus);
	tx1.setText(goods.getSpec());
	ll.addView(tx1);
	btnList.add(tx1);

    }

    /**
     * 选中项停留1秒未变化时开始加载图片
     */
    private void GalleryWhetherStop() {

	Runnable runnable = new Runnable() {

	    public void run() {

		try {

		    // Example: selecting position 2 and then 3 within a second makes the first thread find
		    // num changed and send nothing, while the second sends message 1.
		    int indexNow = num;
		    Thread.sleep(1000);
		    if (indexNow == num) {
			Message m = new Message();
			m.what = 1;
			mHandler.sendMessage(m);
		    }

		} catch (Exception e) {
		    e.printStackTrace();
		}

	    }
	};
	new Thread(runnable).start();

    }

    /**
     * Field initializer on the main thread, so handleMessage runs there. Code 0 refreshes the
     * gallery adapter after a bitmap is cached; code 1 starts one LoadImageTask per entry of
     * imgList. Exceptions are printed and dropped.
     */
    private Handler mHandler = new Handler() {
	public void handleMessage(final Message msg) {
	    try {
		switch (msg.what) {
		case 0:
		    imageAdapter.notifyDataSetChanged();
		    break;
		case 1:
		    for(int i=0;i<imgList.size();i++){
				LoadImageTask loadImageTask = new LoadImageTask();
				loadImageTask.execute(imgList.get(i));
				Log.i("mahua", imgList.get(i));
		    }
		    
		    break;
		}
		super.handleMessage(msg);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}

    };

    /**
     * Loads one image URL off the main thread; the Bitmap is kept in imagesCache and the refresh
     * goes through mHandler, since onPostExecute does nothing with the result.
     */
    class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

    	@Override
    	protected void onCancelled() {
    		super.onCancelled();
    	}

    	@Override
    	protected void onPostExecute(Bitmap result) {
    		super.onPostExecute(result);

    	}

    	@Override
    	protected Bitmap doInBackground(String... params) {
    		Bitmap bitmap = null;
    		try {
    			String url = params[0];
			// A true result from Files.compare sends the URL to Files.readImage; a false one
			// downloads it with Net and then stores the bytes with Files.saveImage.
			boolean isExists = Files.compare(url);
    			
			if (!isExists) {
			    Net net = new Net();
			    
    			byte[] b = net.downloadResource(ProductDetailUI.this, url);
    			bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
    			
    			// Cached before saving, so a failure in Files.saveImage still leaves the bitmap in
    			// imagesCache but skips the refresh message.
    			imagesCache.put(url, bitmap);
    			
    			Files.saveImage(url, b);
    			
    		} else {
    			byte[] b = Files.readImage(url);

    			bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

    			imagesCache.put(url, bitmap);

    		}
    			// Reached only if no step above threw; a failed load sends no refresh and returns
    			// null.
    			Message m = new Message();
    			m.what = 0;
    			mHandler.sendMessage(m);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		return bitmap;
    	}

        }

    /**
     * Arrow visibility follows the position: 0 hides the left arrow, the last index hides the
     * right one, and a position between shows both. With three images, position 1 shows both and
     * position 2 hides the right.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position,
	    long id) {
	if (position > 0) {
	    leftImageView.setVisibility(View.VISIBLE);
	    if (position == imageAdapter.imageUrls.size() - 1) {
		rightImageView.setVisibility(View.GONE);
		leftImageView.setVisibility(View.VISIBLE);
	    } else {
		rightImageView.setVisibility(View.VISIBLE);
	    }
	} else if (position == 0) {
	    leftImageView.setVisibility(View.GONE);
	}
    }

    public void onNothingSelected(AdapterView<?> parent) {

    }
}
