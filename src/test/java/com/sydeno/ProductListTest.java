/*
 * Tests the home product list: paging by scroll, category choice, and search through SearchUI,
 * each checked against catalogue rows. names(ListView) reads each row's companyName view through
 * the adapter, and names(List) takes column 2 of catalogue rows, so a list and a catalogue slice
 * compare as lists of names. Each load shows a progress dialog, and waitForLoad waits on that
 * dialog closing.
 */
package com.sydeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.sydeno.ui.ProductListUI;
import com.sydeno.ui.R;
import com.sydeno.ui.SearchUI;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ProductListTest extends ShopTestCase {

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(rowText(list, i, R.id.companyName));
		}
		return names;
	}

	private static List<String> names(List<String[]> rows) {
		List<String> names = new ArrayList<String>();
		for (String[] row : rows) {
			names.add(row[2]);
		}
		return names;
	}

	@Test
	public void scrollingLoadsTheNextPagesWithoutRepeatsUntilTheLast() throws Exception {
		ProductListUI home = Robolectric.buildActivity(ProductListUI.class).setup().get();
		ListView list = (ListView) home.findViewById(android.R.id.list);
		waitForLoad();
		// A page holds 10 goods, and category 2 has 23, so successive loads give 10, 20, then 23.
		assertEquals(10, list.getCount());
		for (int expected : new int[] { 20, 23 }) {
			// Selecting the last row and running measure and layout lets the list's scroll
			// listener see the end and request the next page.
			list.setSelection(list.getCount() - 1);
			list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
			list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
			// While loading, the last row is the loading footer, and it is not enabled.
			assertFalse("the loading row is no product to tap", list.getAdapter().isEnabled(list.getCount() - 1));
			waitForLoad();
			assertEquals(expected, list.getCount());
		}
		// The shown names equal category 2's names in order, so no page repeats or skips.
		assertEquals(names(catalogue("2")), names(list));

		// Past the last page no load starts, so the latest dialog stays the same object.
		Dialog lastLoad = ShadowDialog.getLatestDialog();
		list.setSelection(list.getCount() - 1);
		waitForLoad();
		assertSame(lastLoad, ShadowDialog.getLatestDialog());
	}

	@Test
	public void choosingACategoryListsIt() throws Exception {
		ProductListUI home = Robolectric.buildActivity(ProductListUI.class).setup().get();
		ListView list = (ListView) home.findViewById(android.R.id.list);
		Spinner categories = (Spinner) home.findViewById(R.id.catId);
		waitForLoad();
		// The list opens on 蛋糕; position 3 is 冰淇淋, whose first page is the first 10 rows of
		// category 4.
		assertEquals("蛋糕", categories.getSelectedItem());

		categories.setSelection(3);
		waitForLoad();
		assertEquals("冰淇淋", categories.getSelectedItem());
		assertEquals(names(catalogue("4")).subList(0, 10), names(list));
	}

	@Test
	public void searchListsTheGoodsThatMatchTheKeyword() throws Exception {
		ProductListUI home = Robolectric.buildActivity(ProductListUI.class).setup().get();
		waitForLoad();
		((EditText) home.findViewById(R.id.search_edit)).setText("巧克力");
		home.findViewById(R.id.search_btn).performClick();
		Intent search = nextStarted(home);
		assertEquals(SearchUI.class.getName(), search.getComponent().getClassName());

		ListView list = (ListView) Robolectric.buildActivity(SearchUI.class, search).setup().get()
				.findViewById(android.R.id.list);
		waitForLoad();
		List<String> expected = new ArrayList<String>();
		// The expected result is every catalogue name containing the keyword, in catalogue order;
		// requiring more than one keeps the match from being trivial.
		for (String name : names(catalogue(""))) {
			if (name.contains("巧克力")) {
				expected.add(name);
			}
		}
		assertTrue(expected.size() > 1);
		assertEquals(expected, names(list));

		Dialog firstLoad = ShadowDialog.getLatestDialog();
		// Putting keyWord into the same intent runs a new search. A new dialog shows a new load
		// happened, and a keyword with no match gives an empty list.
		list = (ListView) Robolectric.buildActivity(SearchUI.class, search.putExtra("keyWord", "咸鱼")).setup().get()
				.findViewById(android.R.id.list);
		waitForLoad();
		assertNotSame(firstLoad, ShadowDialog.getLatestDialog());
		assertEquals(0, list.getCount());
	}
}
