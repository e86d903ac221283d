/*
 * Exercises the address screen AddressUI and its field editors. Each field is tapped, and the
 * editor activity is built from the very intent that tap started. The editor is changed and
 * confirmed with ok_btn, and its result code and intent are fed back to AddressUI by hand with
 * receiveResult. Saving finishes the screen; reopening it for the same uid must show the stored
 * fields. Each test uses its own uid so saved addresses do not mix.
 */
package com.sydeno;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydeno.framework.ui.MyListItem;
import com.sydeno.ui.R;
import com.sydeno.ui.i.subclass.AddressUI;
import com.sydeno.ui.i.subclass.CityUI;
import com.sydeno.ui.i.subclass.ItemUI;
import com.sydeno.ui.i.subclass.ProvinceUI;

import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class AddressTest extends ShopTestCase {

	/**
	 * Stores the uid as logged in before building the screen, so the address is read and saved
	 * under that user.
	 */
	private static AddressUI openAddress(long uid) {
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putLong("uid", uid).commit();
		return Robolectric.buildActivity(AddressUI.class).setup().get();
	}

	/**
	 * Taps a field of the address, lets its editor do its part and hands its result back.
	 */
	private static <T extends Activity> T edit(AddressUI address, int field, Class<T> editor, Consumer<T> action) {
		// Returns the editor so a test can still read its views or its result afterwards.
		address.findViewById(field).performClick();
		Intent request = nextStarted(address);
		T ui = Robolectric.buildActivity(editor, request).setup().get();
		action.accept(ui);
		// The result is read only after the ok tap, so it is whatever the editor has set by then.
		ui.findViewById(R.id.ok_btn).performClick();
		ShadowActivity shadow = shadowOf(ui);
		shadowOf(address).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
		return ui;
	}

	private static void type(ItemUI item, String text) {
		((EditText) item.findViewById(R.id.startLocationET)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Selects the item whose MyListItem name matches; with duplicates the last match wins, and
	 * with no match the spinner keeps its position. Idling the main looper afterwards runs any
	 * selection callback posted to it before the editor's ok is tapped.
	 */
	private static void choose(Activity ui, int spinner, String name) {
		Spinner choices = (Spinner) ui.findViewById(spinner);
		for (int i = 0; i < choices.getCount(); i++) {
			if (((MyListItem) choices.getItemAtPosition(i)).getName().equals(name)) {
				choices.setSelection(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Saves the address and opens it again once the saved name shows.
	 */
	private static AddressUI saveAndReopen(AddressUI address, long uid, String name) throws Exception {
		// Waiting for finishing shows the save went through before a fresh screen reads it back.
		// The reopened screen fills in asynchronously, so the expected name showing is taken as
		// the sign it has loaded.
		address.findViewById(R.id.save_address_button).performClick();
		waitFor(address::isFinishing);
		AddressUI again = openAddress(uid);
		waitFor(() -> text(again, R.id.add_address_name).equals(name));
		return again;
	}

	@Test
	public void aSavedAddressIsLoadedBack() throws Exception {
		AddressUI address = openAddress(7001);
		edit(address, R.id.add_address_name, ItemUI.class, ui -> type(ui, "张三"));
		edit(address, R.id.mp_et, ItemUI.class, ui -> type(ui, "13800000000"));
		// Province comes first, because the city editor's list depends on the province chosen
		// here, as the second test checks.
		edit(address, R.id.spinner1, ProvinceUI.class, ui -> choose(ui, R.id.spinner1, "浙江省"));
		edit(address, R.id.cityTv, CityUI.class, ui -> choose(ui, R.id.spinner2, "杭州市"));
		edit(address, R.id.detail_addr_id, ItemUI.class, ui -> type(ui, "西湖路1号"));
		edit(address, R.id.add_address_email, ItemUI.class, ui -> type(ui, "zhang@example.com"));

		AddressUI again = saveAndReopen(address, 7001, "张三");
		assertEquals("13800000000", text(again, R.id.mp_et));
		assertEquals("西湖路1号", text(again, R.id.detail_addr_id));
		assertEquals("zhang@example.com", text(again, R.id.add_address_email));
		assertEquals("浙江省", text(again, R.id.spinner1));
		assertEquals("杭州市", text(again, R.id.cityTv));

		// Only the name changes, so the second save must keep the stored province and city.
		edit(again, R.id.add_address_name, ItemUI.class, ui -> type(ui, "李四"));
		AddressUI third = saveAndReopen(again, 7001, "李四");
		assertEquals("浙江省", text(third, R.id.spinner1));
		assertEquals("杭州市", text(third, R.id.cityTv));
	}

	@Test
	public void theCityListIsTheChosenProvincesAndOkHandsBackTheCityCode() throws Exception {
		AddressUI address = openAddress(7002);
		edit(address, R.id.spinner1, ProvinceUI.class, ui -> choose(ui, R.id.spinner1, "广东省"));
		CityUI city = edit(address, R.id.cityTv, CityUI.class, ui -> choose(ui, R.id.spinner2, "深圳市"));
		Spinner cities = (Spinner) city.findViewById(R.id.spinner2);
		// The city spinner lists only the chosen province's cities, here 21 starting with 广州市. The
		// result intent carries the chosen city's code under "cityID".
		assertEquals(21, cities.getCount());
		assertEquals("广州市", ((MyListItem) cities.getItemAtPosition(0)).getName());
		assertEquals("440300", shadowOf(city).getResultIntent().getStringExtra("cityID"));

		edit(address, R.id.spinner1, ProvinceUI.class, ui -> choose(ui, R.id.spinner1, "浙江省"));
		// An empty action keeps the editor's default selection; its first city must now come from
		// the newly chosen province.
		city = edit(address, R.id.cityTv, CityUI.class, ui -> { });
		assertEquals("杭州市", ((MyListItem) ((Spinner) city.findViewById(R.id.spinner2)).getItemAtPosition(0)).getName());
	}

	@Test
	public void theEmailEditorStartsFromTheEmail() throws Exception {
		AddressUI address = openAddress(7003);
		edit(address, R.id.detail_addr_id, ItemUI.class, ui -> type(ui, "西湖路1号"));
		edit(address, R.id.add_address_email, ItemUI.class, ui -> type(ui, "zhang@example.com"));
		// Reopening the email editor must prefill its text box with the email, not with the
		// detailed address typed just before.
		ItemUI email = edit(address, R.id.add_address_email, ItemUI.class, ui -> { });
		assertEquals("zhang@example.com", text(email, R.id.startLocationET));
	}
}
