/*
 * Checks that BillUI and PaymentUI store the choice made and show it checked when opened again for
 * the same uid. open logs the uid in and builds the screen. save taps bill_save, which both
 * screens use, and waits until the screen finishes. Each reopened screen is polled because its
 * stored values arrive after setup.
 */
package com.sydeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.RadioButton;

import com.sydeno.ui.R;
import com.sydeno.ui.i.subclass.BillUI;
import com.sydeno.ui.i.subclass.PaymentUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BillPaymentTest extends ShopTestCase {

	private static <T extends Activity> T open(Class<T> ui, long uid) {
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putLong("uid", uid).commit();
		return Robolectric.buildActivity(ui).setup().get();
	}

	private static RadioButton radio(Activity ui, int id) {
		return (RadioButton) ui.findViewById(id);
	}

	private static void save(Activity ui) throws Exception {
		ui.findViewById(R.id.bill_save).performClick();
		waitFor(ui::isFinishing);
	}

	@Test
	public void aCompanyTitleWithItsNameAndAPersonalOneReadBackAsSaved() throws Exception {
		BillUI bill = open(BillUI.class, 8001);
		// A fresh uid shows personal by default, and waiting on it also lets the screen's own load
		// finish before the test changes anything.
		waitFor(() -> radio(bill, R.id.personalID).isChecked());
		// Tapping the company frame selects the company title, whose name is then typed into
		// company_name_et.
		bill.findViewById(R.id.companyFrame).performClick();
		((EditText) bill.findViewById(R.id.company_name_et)).setText("月饼 公司");
		save(bill);

		BillUI company = open(BillUI.class, 8001);
		waitFor(() -> radio(company, R.id.companyRadioID).isChecked());
		assertFalse(radio(company, R.id.personalID).isChecked());
		assertEquals("月饼 公司", ((EditText) company.findViewById(R.id.company_name_et)).getText().toString());
		((EditText) company.findViewById(R.id.company_name_et)).setText("冰淇淋 公司");
		save(company);

		BillUI renamed = open(BillUI.class, 8001);
		waitFor(() -> radio(renamed, R.id.companyRadioID).isChecked());
		assertEquals("冰淇淋 公司", ((EditText) renamed.findViewById(R.id.company_name_et)).getText().toString());
		// Switching back to personal and saving must leave company unchecked on the next open.
		renamed.findViewById(R.id.personalFrame).performClick();
		save(renamed);

		BillUI personal = open(BillUI.class, 8001);
		waitFor(() -> radio(personal, R.id.personalID).isChecked());
		assertFalse(radio(personal, R.id.companyRadioID).isChecked());
	}

	@Test
	public void aSavedPaymentMethodIsCheckedWhenTheScreenReopensAndKeptByAnUntouchedSave() throws Exception {
		PaymentUI payment = open(PaymentUI.class, 8002);
		// Tapping the post_pay frame is what later shows post_payRadioID checked.
		payment.findViewById(R.id.post_pay).performClick();
		save(payment);

		PaymentUI again = open(PaymentUI.class, 8002);
		waitFor(() -> radio(again, R.id.post_payRadioID).isChecked());
		assertFalse(radio(again, R.id.online_payRadioID).isChecked());
		assertFalse(radio(again, R.id.hdfkidRadioID).isChecked());
		// Saving with nothing touched must keep the stored method rather than fall back to a
		// default.
		save(again);

		PaymentUI untouched = open(PaymentUI.class, 8002);
		waitFor(() -> radio(untouched, R.id.post_payRadioID).isChecked());
	}
}
