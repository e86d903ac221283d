/*
 * Drives registration and login through RegUI and IActivity against the test server, and checks
 * what lands in the "userInfo" preferences. register fills the three fields and taps register,
 * then returns the screen so a test can wait on it. A successful registration stores the name
 * under "u" and a positive "uid". Refusals leave "uid" absent and show a toast; the tests poll for
 * that toast because the server answer arrives off the main thread.
 */
package com.sydeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydeno.service.UserService;
import com.sydeno.ui.IActivity;
import com.sydeno.ui.R;
import com.sydeno.ui.i.MyOrderUI;
import com.sydeno.ui.i.RegUI;
import com.sydeno.ui.i.subclass.AddressUI;
import com.sydeno.ui.i.subclass.BillUI;
import com.sydeno.ui.i.subclass.PaymentUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ShopTestCase {

	/**
	 * The preferences file holding the logged-in user; it is fetched on each call, so values
	 * committed by the app show up.
	 */
	private static SharedPreferences userInfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/**
	 * Only taps register. The outcome arrives asynchronously, so callers wait on finishing or on a
	 * toast.
	 */
	private static RegUI register(String u, String p, String verify) {
		RegUI reg = Robolectric.buildActivity(RegUI.class).setup().get();
		((EditText) reg.findViewById(R.id.register_mobile_phone)).setText(u);
		((EditText) reg.findViewById(R.id.register_password)).setText(p);
		((EditText) reg.findViewById(R.id.register_repassword)).setText(verify);
		reg.findViewById(R.id.register).performClick();
		return reg;
	}

	@Test
	public void registeringKeepsTheUidAndOpensTheMyPage() throws Exception {
		RegUI reg = register("alice", "secret", "secret");
		// Finishing shows the server accepted the account; the next started screen must be the my
		// page, IActivity.
		waitFor(reg::isFinishing);
		assertEquals(IActivity.class.getName(), nextStarted(reg).getComponent().getClassName());
		assertEquals("alice", userInfo().getString("u", null));
		assertTrue(userInfo().getLong("uid", 0) > 0);
	}

	@Test
	public void aTakenAccountAndMismatchedPasswordsAreRefused() throws Exception {
		waitFor(register("bob", "secret", "secret")::isFinishing);
		// Clearing the stored user makes the uid check below depend only on the refused second
		// registration.
		userInfo().edit().clear().commit();
		RegUI again = register("bob", "other", "other");
		waitFor(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
		assertFalse(userInfo().contains("uid"));

		// Resetting the dialog record lets the null check show that a password mismatch is refused
		// before any dialog is shown.
		ShadowDialog.reset();
		register("carol", "secret", "secrets");
		assertEquals("确认密码和密码不一致", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void logInWithTheRightAndAWrongPasswordThenTheAccountsEntries() throws Exception {
		// The account is made directly through UserService, so the login screen is the only UI
		// under test.
		assertNotNull(new UserService().reg("dave", "secret"));
		IActivity my = Robolectric.buildActivity(IActivity.class).setup().get();
		EditText u = (EditText) my.findViewById(R.id.cell_phone);
		EditText p = (EditText) my.findViewById(R.id.pwd);
		u.setText("dave");
		p.setText("wrong");
		my.findViewById(R.id.login).performClick();
		// A wrong password gives the 登录失败 toast and stores no uid.
		waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(userInfo().contains("uid"));

		p.setText("secret");
		my.findViewById(R.id.login).performClick();
		waitFor(() -> userInfo().contains("uid"));
		assertEquals("dave", ((TextView) my.findViewById(R.id.username)).getText().toString());

		ListView entries = (ListView) my.findViewById(R.id.indexlist);
		// The entry list's first four positions open these screens in this order; each is clicked
		// with both position and id equal to its index.
		Class<?>[] screens = { MyOrderUI.class, AddressUI.class, BillUI.class, PaymentUI.class };
		for (int i = 0; i < screens.length; i++) {
			entries.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), nextStarted(my).getComponent().getClassName());
		}
	}
}
