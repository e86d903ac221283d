/*
 * Tests the cart screen and order submission on top of CartDao, using rows of the test server's
 * catalogue: index 0 is the goods id, 2 the name and 3 the price. The cart test taps views of rows
 * that the adapter builds afresh. CartAdapter's changes reach CartUI by broadcast, so each tap is
 * followed by idling the main looper, and rows and total are read after showCart has run. The
 * order test submits through CommitOrderUI and then finds the order in MyOrderUI.
 */
package com.sydeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydeno.dao.CartDao;
import com.sydeno.ui.CommitOrderUI;
import com.sydeno.ui.R;
import com.sydeno.ui.i.MyOrderUI;
import com.sydeno.ui.i.subclass.AddressUI;
import com.sydeno.ui.i.subclass.BillUI;
import com.sydeno.ui.i.subclass.PaymentUI;
import com.sydeno.ui.shopping.CartUI;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CartOrderTest extends ShopTestCase {

	/**
	 * Writes a cart row straight through CartDao, bypassing the detail screen; count and price are
	 * what CartUI multiplies for the total.
	 */
	private static void addToCart(String[] row, int cnt) {
		ContentValues cv = new ContentValues();
		cv.put("goodsId", row[0]);
		cv.put("goodsName", row[2]);
		cv.put("cnt", cnt);
		cv.put("price", Double.valueOf(row[3]));
		new CartDao(RuntimeEnvironment.getApplication()).add2Cart(cv);
	}

	/**
	 * Sets the uid that the order screens read as the logged-in user.
	 */
	private static void login(long uid) {
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putLong("uid", uid).commit();
	}

	/**
	 * Uses the same format as CartUI's total text, so whole strings compare; for example, 12.5 + 3
	 * gives 合计:￥15.50.
	 */
	private static String total(double money) {
		return String.format("合计:￥%.2f", money);
	}

	/**
	 * Each row's name and count, as the cart screen shows them.
	 */
	private static List<String> rows(CartUI cart) {
		ListView list = (ListView) cart.findViewById(android.R.id.list);
		String[] rows = new String[list.getCount()];
		for (int i = 0; i < rows.length; i++) {
			// Each row comes from a new getView call, so the text reflects the adapter's data at
			// this moment.
			rows[i] = rowText(list, i, R.id.ItemWinName) + " x" + rowText(list, i, R.id.Cnt);
		}
		return Arrays.asList(rows);
	}

	private static void tap(CartUI cart, int row, int id) throws Exception {
		ListView list = (ListView) cart.findViewById(android.R.id.list);
		// The click goes to a view from a fresh getView, so it relies on the adapter attaching its
		// listeners inside getView.
		list.getAdapter().getView(row, null, list).findViewById(id).performClick();
		// A condition that is already true idles the main looper once, which delivers
		// CartAdapter's broadcast and the showCart it triggers.
		waitFor(() -> true);
	}

	@Test
	public void plusMinusAndATypedCountChangeTheRowsAndTheTotal() throws Exception {
		List<String[]> goods = catalogue("1");
		String[] a = goods.get(1), b = goods.get(2), c = goods.get(4);
		double pa = Double.parseDouble(a[3]), pb = Double.parseDouble(b[3]), pc = Double.parseDouble(c[3]);
		addToCart(a, 1);
		addToCart(b, 1);
		addToCart(c, 1);
		CartUI cart = Robolectric.buildActivity(CartUI.class).setup().get();
		TextView allMoney = (TextView) cart.findViewById(R.id.all_money);
		assertEquals(Arrays.asList(a[2] + " x1", b[2] + " x1", c[2] + " x1"), rows(cart));
		assertEquals(total(pa + pb + pc), allMoney.getText().toString());

		// ItemCloseWin adds one: row a goes from 1 to 2, and the total gains one more price of a.
		tap(cart, 0, R.id.ItemCloseWin);
		assertEquals(Arrays.asList(a[2] + " x2", b[2] + " x1", c[2] + " x1"), rows(cart));
		assertEquals(total(2 * pa + pb + pc), allMoney.getText().toString());

		// Subtracting at count 1 removes the row instead of leaving it at zero.
		tap(cart, 1, R.id.Subtraction);
		assertEquals(Arrays.asList(a[2] + " x2", c[2] + " x1"), rows(cart));
		assertEquals(total(2 * pa + pc), allMoney.getText().toString());

		// Tapping the count opens a dialog whose view is a text box; its positive button sets the
		// count to the typed number.
		tap(cart, 0, R.id.Cnt);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("5");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertEquals(Arrays.asList(a[2] + " x5", c[2] + " x1"), rows(cart));
		assertEquals(total(5 * pa + pc), allMoney.getText().toString());

		cart.findViewById(R.id.settle_btn).performClick();
		assertEquals(CommitOrderUI.class.getName(), nextStarted(cart).getComponent().getClassName());
	}

	@Test
	public void theOrderShowsTheCartAndItsEntriesThenASubmittedOrderEmptiesTheCartAndShowsInMyOrders() throws Exception {
		List<String[]> goods = catalogue("4");
		login(9001);
		addToCart(goods.get(0), 2);
		addToCart(goods.get(1), 1);
		double amount = 2 * Double.parseDouble(goods.get(0)[3]) + Double.parseDouble(goods.get(1)[3]);
		CommitOrderUI order = Robolectric.buildActivity(CommitOrderUI.class).setup().get();
		assertEquals(2, ((ListView) order.findViewById(android.R.id.list)).getCount());
		assertEquals(total(amount), ((TextView) order.findViewById(R.id.all_money)).getText().toString());
		// These taps only open the address, payment and bill screens; nothing is submitted yet.
		int[] entries = { R.id.add_address_btn, R.id.SelPayID, R.id.add_bill_btn };
		Class<?>[] screens = { AddressUI.class, PaymentUI.class, BillUI.class };
		for (int i = 0; i < entries.length; i++) {
			order.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted(order).getComponent().getClassName());
		}
		order.findViewById(R.id.saveBtn).performClick();
		waitFor(order::isFinishing);
		// A submitted order empties the cart.
		assertTrue(new CartDao(order).findCartList().isEmpty());

		MyOrderUI myOrders = Robolectric.buildActivity(MyOrderUI.class).setup().get();
		ListView list = (ListView) myOrders.findViewById(android.R.id.list);
		waitFor(() -> list.getCount() > 0);
		assertEquals(1, list.getCount());
		// My orders shows the same amount in its own 金额 format.
		assertEquals(String.format("金额:￥%.2f", amount), rowText(list, 0, R.id.all_money));
	}

	@Test
	public void anEmptyCartsOrderIsRefused() throws Exception {
		login(9002);
		// A fresh uid with nothing in the cart: the submit is refused with the 订单提交失败 toast, and
		// the screen stays open.
		CommitOrderUI order = Robolectric.buildActivity(CommitOrderUI.class).setup().get();
		order.findViewById(R.id.saveBtn).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("订单提交失败", ShadowToast.getTextOfLatestToast());
		assertFalse(order.isFinishing());
	}
}
