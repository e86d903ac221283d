/*
 * Tests ProductDetailUI against the test server. The home list opens it with the tapped goods id,
 * and it fills its fields from the matching catalogue row and loads the picture. Buying adds to
 * CartDao, and a goods id the server lacks leaves the screen alive. open builds the screen for an
 * id and waits until the title is filled, as the detail arrives off the main thread. The picture
 * test also checks through /proc/self/fd that the saved picture file is not left open.
 */
package com.sydeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.sydeno.dao.CartDao;
import com.sydeno.po.Cart;
import com.sydeno.tools.CONSTANTS;
import com.sydeno.ui.CommitOrderUI;
import com.sydeno.ui.ProductDetailUI;
import com.sydeno.ui.ProductListUI;
import com.sydeno.ui.R;
import com.sydeno.ui.shopping.CartUI;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends ShopTestCase {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static ProductDetailUI open(String goodsId) throws Exception {
		ProductDetailUI detail = Robolectric.buildActivity(ProductDetailUI.class,
				new Intent().putExtra("goodsId", goodsId)).setup().get();
		// A non-empty title is the sign that the server answer has been applied.
		waitFor(() -> text(detail, R.id.shoe_title).length() > 0);
		return detail;
	}

	@Test
	public void detailShowsTheServersFieldsAndPictureForTheProductTapped() throws Exception {
		ProductListUI home = Robolectric.buildActivity(ProductListUI.class).setup().get();
		ListView list = (ListView) home.findViewById(android.R.id.list);
		waitForLoad();
		// Position 1 on the home list matches row 1 of category 2's catalogue, the category the
		// home screen opens with.
		list.performItemClick(null, 1, 1);
		Intent tapped = nextStarted(home);
		String[] row = catalogue("2").get(1);
		assertEquals(row[0], tapped.getStringExtra("goodsId"));

		ProductDetailUI detail = Robolectric.buildActivity(ProductDetailUI.class, tapped).setup().get();
		waitFor(() -> text(detail, R.id.shoe_title).length() > 0);
		assertEquals(row[2], text(detail, R.id.shoe_title));
		// The price shows as a Double's toString; for example, 128 shows as 128.0.
		assertEquals(Double.valueOf(row[3]).toString(), text(detail, R.id.value_specially_price));
		assertEquals("HD" + row[0], text(detail, R.id.value_style));
		assertEquals(row[6], text(detail, R.id.value_model));
		assertEquals(row[7], text(detail, R.id.value_man_woman));
		assertEquals(row[8], text(detail, R.id.value_colors));
		assertEquals(row[9], text(detail, R.id.value_counter_price));

		// The picture URL is IMG_HOST, a slash and the file name in column 11; the cache entry
		// appears once that download finishes.
		String url = CONSTANTS.IMG_HOST + "/" + row[11];
		assertEquals(url, detail.imageAdapter.imageUrls.get(0));
		waitFor(() -> detail.imagesCache.get(url) != null);
	}

	@Test
	public void addingToTheCartTwiceKeepsOneRowWithCountTwoAndTheWholePrice() throws Exception {
		String[] row = catalogue("1").get(1);
		ProductDetailUI detail = open(row[0]);
		// Two buys of the same goods merge into one row with count 2 and the unit price, not the
		// doubled price.
		detail.findViewById(R.id.detail_buy_button).performClick();
		detail.findViewById(R.id.detail_buy_button).performClick();

		List<Cart> cart = new CartDao(detail).findCartList();
		assertEquals(1, cart.size());
		assertEquals(2, cart.get(0).getCnt());
		assertEquals(Double.parseDouble(row[3]), cart.get(0).getPrice(), 0);

		// The buy also saves the picture to external storage as the goods id plus .jpg. The
		// canonical path is needed because descriptor links resolve to real paths. The wait ends
		// when the file has the served file's size and no descriptor points at it.
		File picture = new File(Environment.getExternalStorageDirectory(), row[0] + ".jpg").getCanonicalFile();
		long size = new File("stubs/img/" + row[11]).length();
		waitFor(() -> picture.length() == size && openFiles(picture) == 0);
		// Opening the cart must not leave the picture open.
		Robolectric.buildActivity(CartUI.class).setup();
		assertEquals(0, openFiles(picture));
	}

	/**
	 * How many of this process's open files are the given one.
	 */
	private static int openFiles(File file) {
		int open = 0;
		// Each entry in /proc/self/fd links to what that descriptor has open, so this needs a
		// system with procfs. A descriptor closed between listing and reading throws and is
		// counted as not open.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				open += Files.readSymbolicLink(fd.toPath()).equals(file.toPath()) ? 1 : 0;
			} catch (IOException e) {
				// closed meanwhile
			}
		}
		return open;
	}

	@Test
	public void aGoodsTheServerLacksLeavesTheScreenOpenWithoutAFailedThread() throws Exception {
		List<Throwable> died = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Uncaught exceptions on any thread are collected instead of ending the process, so a
		// crash in the screen's worker thread fails the check below; the previous handler is
		// restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
		try {
			ProductDetailUI detail = Robolectric.buildActivity(ProductDetailUI.class,
					new Intent().putExtra("goodsId", "0")).setup().get();
			// A fixed sleep gives the worker thread time to get the server's answer for id 0
			// before the looper runs what it posted.
			Thread.sleep(1000);
			shadowOf(getMainLooper()).idle();
			assertEquals("[]", died.toString());
			detail.findViewById(R.id.back_btn).performClick();
			assertTrue(detail.isFinishing());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void favouriteShowsItsToastBuyOpensTheOrderAndBackCloses() throws Exception {
		ProductDetailUI detail = open(catalogue("3").get(0)[0]);
		detail.findViewById(R.id.detail_favorite_button).performClick();
		// Favourite only shows a toast; buy opens the order screen without adding to the cart
		// first.
		assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.detail_tobuymust_button).performClick();
		assertEquals(CommitOrderUI.class.getName(), nextStarted(detail).getComponent().getClassName());
		detail.findViewById(R.id.back_btn).performClick();
		assertTrue(detail.isFinishing());
	}
}
