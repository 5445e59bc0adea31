/*
 * Checks ResourceManager's table from numbers to country codes. load fills it, addResources merges
 * into it, and load with no context at all fails with an SDKError.
 */
package com.brivovia.payment.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.util.SparseArray;

import com.brivovia.payment.lib.global.GlobalVars;
import com.brivovia.payment.sdk.SDKError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

	@Test
	public void loadGivesCountriesByMccAndAddResourcesMerges() throws SDKError {
		ResourceManager.getInstance(RuntimeEnvironment.getApplication()).load();
		assertEquals("CN", ResourceManager.getString(460));
		assertEquals("IN", ResourceManager.getString(405));
		assertEquals("IL", ResourceManager.getString(425));
		// A number missing from the table gives null.
		assertNull(ResourceManager.getString(1));

		SparseArray<String> extra = new SparseArray<String>();
		extra.put(999, "ZZ");
		extra.put(460, "XX");
		// The merge adds 999 and replaces the value for 460. Other entries, such as 510, stay as
		// loaded.
		ResourceManager.addResources(extra);
		assertEquals("ZZ", ResourceManager.getString(999));
		assertEquals("XX", ResourceManager.getString(460));
		assertEquals("ID", ResourceManager.getString(510));
	}

	@Test
	public void loadWithoutAnyContextThrows4101() {
		// Clearing both the static instance and GlobalVars.appContext leaves no context to fall
		// back on. The finally block clears the instance again so that the failed one is not
		// reused later.
		ResourceManager.instance = null;
		GlobalVars.appContext = null;
		try {
			ResourceManager.getInstance(null).load();
			fail();
		} catch (SDKError e) {
			assertEquals(4101, e.getCode());
		} finally {
			ResourceManager.instance = null;
		}
	}
}
