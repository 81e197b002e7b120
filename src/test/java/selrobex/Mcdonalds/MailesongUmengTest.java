/*
 * Drives two small screens under Robolectric: clicking the contact view on Mailesong must start a
 * dial intent for a fixed number, and clicking the back view on UmengAppnetwork must finish that
 * activity.
 */
package selrobex.Mcdonalds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MailesongUmengTest {

	@Test
	public void contactDialsAndBackFinishes() {
		// setup() runs create, start and resume, so click listeners exist before the clicks.
		Mailesong mailesong = Robolectric.buildActivity(Mailesong.class).setup().get();
		mailesong.findViewById(R.id.contact).performClick();
		Intent dial = shadowOf(mailesong).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008517517", dial.getDataString());

		UmengAppnetwork apps = Robolectric.buildActivity(UmengAppnetwork.class).setup().get();
		apps.findViewById(R.id.back).performClick();
		assertTrue(apps.isFinishing());
	}
}
