package com.sydeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.sydeno.ui.CommonActivity;
import com.sydeno.ui.IActivity;
import com.sydeno.ui.ProductListUI;
import com.sydeno.ui.R;
import com.sydeno.ui.shopping.CartUI;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends ShopTestCase {

	@Test
	public void launcherShowsTheServersFirstPage() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.sydeno.ui");
		Activity home = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		ListView list = (ListView) home.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter().getCount() > 0);

		List<String[]> cakes = catalogue("2");
		assertEquals(10, list.getAdapter().getCount());
		for (int i = 0; i < 10; i++) {
			assertEquals(cakes.get(i)[2], rowText(list, i, R.id.companyName));
			assertEquals("￥" + cakes.get(i)[3], rowText(list, i, R.id.big));
		}
	}

	@Test
	public void bottomMenuOpensEachScreenAndMoreExits() throws Exception {
		ActivityController<ProductListUI> homeController = Robolectric.buildActivity(ProductListUI.class).setup();
		ProductListUI home = homeController.get();
		waitForLoad();
		int[] tabs = { R.id.menu_home_img, R.id.menu_brand_img, R.id.menu_shopping_cart_img, R.id.menu_my_letao_img };
		Class<?>[] screens = { ProductListUI.class, ProductListUI.class, CartUI.class, IActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
		}

		CartUI cart = Robolectric.buildActivity(CartUI.class).setup().get();
		cart.findViewById(R.id.menu_more_img).performClick();
		assertTrue(cart.isFinishing());
		assertTrue(CommonActivity.exit);
		homeController.pause().resume();
		assertTrue(home.isFinishing());
		assertFalse(CommonActivity.exit);
	}
}
