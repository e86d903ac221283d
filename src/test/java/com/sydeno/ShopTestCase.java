/*
 * Base for the Robolectric tests. It starts ShopServer once and exposes helpers that poll the main
 * looper, read catalogue rows and list rows, and fetch the next started intent. The app's worker
 * threads run in real time while the main looper only moves when idled, so waitFor alternates
 * idling with short sleeps.
 */
package com.sydeno;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shop.ShopServer;

/**
 * Starts the stand-in server once and points the app at it through the setting "shop.server".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {

	@BeforeClass
	public static void startServer() throws Exception {
		// Set at most once per JVM, so later test classes reuse the first server at the port it
		// reports.
		if (System.getProperty("shop.server") == null) {
			System.setProperty("shop.server", "http://127.0.0.1:" + ShopServer.start(0).port());
		}
	}

	/**
	 * Runs the main looper until the app's worker threads have brought what is awaited.
	 */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 500 rounds of 20 ms allow about ten seconds before the last check fails with "timed
		// out". The condition is checked right after each idle, so results posted to the looper
		// count.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/**
	 * Waits until the progress dialog of the latest load is closed.
	 */
	protected static void waitForLoad() throws InterruptedException {
		waitFor(() -> {
			// Null until some dialog has been shown, so the wait cannot end before a load has
			// started.
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && !dialog.isShowing();
		});
	}

	/**
	 * The catalogue's rows of a category ("" for all), as the stand-in server holds them.
	 */
	protected static List<String[]> catalogue(String catId) throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get("stubs/catalogue.tsv"))) {
			// Limit -1 keeps trailing empty columns; lines starting with # are skipped, and an
			// empty catId keeps every row.
			String[] row = line.split("\t", -1);
			if (!line.startsWith("#") && (catId.isEmpty() || row[1].equals(catId))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * The text of a view in the row that the list's adapter makes for a position.
	 */
	protected static String rowText(ListView list, int position, int id) {
		ListAdapter adapter = list.getAdapter();
		// Passing no recycled view yields a fresh row showing the adapter's current data.
		return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
	}

	protected static Intent nextStarted(Activity activity) {
		// Each call consumes one started intent, so successive calls see successive starts.
		return shadowOf(activity).getNextStartedActivity();
	}
}
