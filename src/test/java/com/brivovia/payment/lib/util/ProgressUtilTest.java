/*
 * Checks ProgressUtil's dialog helpers on a live activity. It covers show, update and dismiss, the
 * resource-id form, both ways of attaching a cancel listener, and the null result for a missing
 * activity.
 */
package com.brivovia.payment.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ProgressUtilTest {

	@Test
	public void dialogsShowUpdateCancelAndDismiss() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final AtomicInteger cancelled = new AtomicInteger();
		DialogInterface.OnCancelListener listener = dialog -> cancelled.incrementAndGet();

		ProgressDialog plain = ProgressUtil.showProgressDialog(activity, "Paying", "Please wait");
		assertTrue(plain.isShowing());
		assertEquals("Paying", shadowOf(plain).getTitle());
		// A null title leaves the shown title unchanged while the message is replaced.
		ProgressUtil.updateProgressDialog(plain, null, "Almost done", null);
		assertEquals("Paying", shadowOf(plain).getTitle());
		assertEquals("Almost done", shadowOf(plain).getMessage());
		ProgressUtil.dismissProgressDialog(plain);
		assertFalse(plain.isShowing());

		ProgressDialog byId = ProgressUtil.showProgressDialog(activity, android.R.string.dialog_alert_title, android.R.string.ok, listener);
		assertEquals(activity.getText(android.R.string.dialog_alert_title), shadowOf(byId).getTitle());
		assertEquals(activity.getText(android.R.string.ok), shadowOf(byId).getMessage());
		byId.cancel();
		ProgressUtil.showProgressDialogWithListener(activity, "t", "m", listener).cancel();
		// Dialog.cancel delivers its cancel message through the main looper, so the count reaches
		// 2 only after idle has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, cancelled.get());

		// Without an activity no dialog is made, and null comes back.
		assertNull(ProgressUtil.showProgressDialog(null, "t", "m"));
		assertNull(ProgressUtil.showProgressDialogWithListener(null, "t", "m", listener));
	}
}
