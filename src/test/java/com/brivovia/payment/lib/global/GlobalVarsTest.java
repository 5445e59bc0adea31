/*
 * Checks GlobalVars.init on a Robolectric device with a SIM, a phone number and a Wi-Fi
 * connection, and checks restoring saved values from a Bundle. setUp grants the phone-state
 * permission, loads ResourceManager before any init, and presets the country to "IN" so each test
 * can see whether init replaced it. tearDown gives the permission back because one test takes it
 * away.
 */
package com.brivovia.payment.lib.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.brivovia.payment.lib.model.Country;
import com.brivovia.payment.lib.util.ResourceManager;
import com.brivovia.payment.lib.util.SimInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GlobalVarsTest {

	private Application app;
	private ShadowTelephonyManager telephony;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
		telephony = shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class));
		telephony.setSimOperator("46001");
		telephony.setLine1Number("+8613800000000");
		// A connected Wi-Fi network with subtype 0; with type 1 this yields network code "1.0".
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
		// Robolectric leaves the type's name out; a device gives it.
		Field typeName = NetworkInfo.class.getDeclaredField("mTypeName");
		typeName.setAccessible(true);
		typeName.set(wifi, "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
		ResourceManager.getInstance(app).load();
		GlobalVars.country = Country.fromCode("IN");
	}

	@After
	public void tearDown() {
		telephony.setReadPhoneStatePermission(true);
	}

	@Test
	public void initFillsTheDeviceFieldsAndTheCountryFromTheSimMcc() {
		// Cleared so init has to fetch the UUID again.
		GlobalVars.deviceUuid = "";
		GlobalVars.init(app);

		assertEquals("46001", GlobalVars.simOperator);
		// The MCC 460 at the start of "46001" gives CN.
		assertEquals("CN", GlobalVars.country.toString());
		assertEquals("+8613800000000", GlobalVars.phoneNumber);
		assertEquals(Build.MODEL, GlobalVars.deviceModel);
		assertEquals(Build.BRAND, GlobalVars.phoneBrand);
		assertEquals("WIFI", GlobalVars.networkType);
		assertEquals("1.0", GlobalVars.networkCode);
		String uuid = GlobalVars.deviceUuid;
		// 36 characters is the hyphenated UUID form: 32 hex digits and four hyphens.
		assertEquals(36, uuid.length());

		GlobalVars.deviceUuid = "";
		GlobalVars.init(app);
		// The second init finds the UUID stored by DeviceIdentity instead of generating a new one.
		assertEquals(uuid, GlobalVars.deviceUuid);
	}

	@Test
	public void aSimMccOutsideTheTableLeavesTheCountry() {
		// MCC 001 isn't in the table, so the preset IN remains.
		telephony.setSimOperator("00101");
		GlobalVars.init(app);
		assertEquals("IN", GlobalVars.country.toString());
	}

	@Test
	public void initCompletesWithoutThePhoneStatePermission() throws Exception {
		Field cached = SimInfo.class.getDeclaredField("line1Number");
		cached.setAccessible(true);
		// SimInfo keeps a found number in a static field; clearing it makes init query again and
		// meet the refusal.
		cached.set(null, null);
		telephony.setReadPhoneStatePermission(false);

		GlobalVars.init(app);
		assertEquals("", GlobalVars.deviceImei);
		assertEquals("", GlobalVars.deviceImsi);
		assertEquals("", GlobalVars.phoneNumber);
		// The SIM operator needs no permission, so the country is still found.
		assertEquals("CN", GlobalVars.country.toString());
	}

	@Test
	public void restoreFromBundlePutsBackSavedValues() {
		Bundle saved = new Bundle();
		saved.putString("appId", "app-1");
		saved.putBoolean("sandboxMode", true);
		// Stored as a Serializable; it comes back as a Country that prints ID.
		saved.putSerializable("country", Country.fromCode("ID"));

		GlobalVars.restoreFromBundle(saved);
		assertEquals("app-1", GlobalVars.appId);
		assertTrue(GlobalVars.sandboxMode);
		assertEquals("ID", GlobalVars.country.toString());
	}
}
