/*
 * Drives PermissionManager through Robolectric's activity and package-manager shadows. Each answer
 * reaches a PermissionCallback as one event per permission plus a Bundle summary. The summary
 * codes seen here are 0 for granted, -1 for denied, -2 for forbidden and -3 for unknown. Recorder
 * keeps the events in order, rationale marks permissions as having one, and idle runs the main
 * looper so that results posted there arrive before the asserts.
 */
package com.brivovia.payment.lib.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

	private static final String CAMERA = Manifest.permission.CAMERA;
	/**
	 * These are the permissions that requestManifestPermissions is expected to ask for. That test
	 * gives each of them a rationale so all of them go to the system.
	 */
	private static final String[] MANIFEST = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
			Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET};

	/**
	 * Records each callback as text, so a test can compare the order of events with a single list.
	 * It also keeps the last summary Bundle as given.
	 */
	private static class Recorder extends PermissionCallback {
		final List<String> events = new ArrayList<String>();
		Bundle summary;

		@Override
		public void onPermissionGranted(String permission) {
			events.add("granted " + permission);
		}

		@Override
		public void onPermissionDenied(String permission) {
			events.add("denied " + permission);
		}

		@Override
		public void onPermissionForbidden(String permission) {
			events.add("forbidden " + permission);
		}

		@Override
		public void onPermissionsResult(Bundle bundle) {
			summary = bundle;
		}
	}

	private FragmentActivity activity;
	private PermissionManager manager;
	private Recorder callback;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		manager = PermissionManager.getInstance();
		callback = new Recorder();
	}

	private void rationale(String... permissions) {
		for (String permission : permissions) {
			shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aPermissionIsAskedOnceThenForbiddenWithoutRationaleAndAnUnknownOneDenied() {
		// Only CAMERA reaches the system request; the unknown name is left out of it.
		manager.requestPermissions(activity, new String[] {CAMERA, "not.a.permission"}, callback);
		ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] {CAMERA}, first.requestedPermissions);
		// -1 is PackageManager.PERMISSION_DENIED, fed back here as the system's answer.
		manager.onRequestPermissionsResult(new String[] {CAMERA}, new int[] {-1});
		idle();
		// The unknown permission's denial is reported before CAMERA's, and the summary marks it
		// -3.
		assertEquals(Arrays.asList("denied not.a.permission", "denied " + CAMERA), callback.events);
		assertEquals("-3", callback.summary.getString("not.a.permission"));

		Recorder again = new Recorder();
		// No rationale is set, so once CAMERA has been refused, the second request reports it as
		// forbidden (-2) without asking again. The last system request is still the first one.
		manager.requestPermissions(activity, new String[] {CAMERA}, again);
		idle();
		assertEquals(Arrays.asList("forbidden " + CAMERA), again.events);
		assertEquals("-2", again.summary.getString(CAMERA));
		assertSame(first, shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void belowApi23TheSummaryFollowsWithoutAsking() {
		int sdk = Build.VERSION.SDK_INT;
		// Forcing SDK_INT to 22 takes the path where the current granted state is reported as 0 or
		// -1 and no request is made. The finally block restores the real value.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
		try {
			shadowOf(activity.getApplication()).grantPermissions(CAMERA);
			manager.requestPermissions(activity, new String[] {CAMERA, Manifest.permission.RECORD_AUDIO}, callback);
			idle();
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		assertEquals(Arrays.asList("granted " + CAMERA, "denied " + Manifest.permission.RECORD_AUDIO), callback.events);
		assertEquals("0", callback.summary.getString(CAMERA));
		assertEquals("-1", callback.summary.getString(Manifest.permission.RECORD_AUDIO));
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void aNullCallbackOrContextIsTolerated() {
		shadowOf(activity.getApplication()).grantPermissions(CAMERA);
		// A null callback must not throw once the main looper runs, and isGranted with a null
		// context gives false.
		manager.requestPermissions(activity, new String[] {CAMERA}, null);
		idle();
		assertFalse(manager.isGranted(null, CAMERA));
	}

	@Test
	public void withRationaleTheSystemIsAskedAndItsAnswerReported() {
		rationale(CAMERA);
		manager.requestPermissions(activity, new String[] {CAMERA}, callback);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] {CAMERA}, request.requestedPermissions);
		// 1 is the request code that the manager passes to the activity.
		assertEquals(1, request.requestCode);

		// 0 is PackageManager.PERMISSION_GRANTED.
		manager.onRequestPermissionsResult(new String[] {CAMERA}, new int[] {0});
		idle();
		assertEquals(Arrays.asList("granted " + CAMERA), callback.events);
		assertEquals("0", callback.summary.getString(CAMERA));
	}

	@Test
	public void aPermissionGrantedBeforeIsReportedWithoutAsking() {
		shadowOf(activity.getApplication()).grantPermissions(CAMERA);
		manager.requestPermissions(activity, new String[] {CAMERA}, callback);
		idle();

		assertEquals(Arrays.asList("granted " + CAMERA), callback.events);
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void aFragmentsRequestGoesThroughTheFragment() {
		Fragment fragment = new Fragment();
		activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
		rationale(CAMERA);
		manager.requestPermissionsFromFragment(fragment, new String[] {CAMERA}, callback);

		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] {CAMERA}, request.requestedPermissions);
		// The support Fragment puts its own index into the request code.
		assertNotEquals(1, request.requestCode);
		// Masking with 0xffff keeps the low 16 bits, where the manager's own code 1 still sits.
		assertEquals(1, request.requestCode & 0xffff);
	}

	@Test
	public void manifestPermissionsAreRequested() {
		rationale(MANIFEST);
		manager.requestManifestPermissions(activity, callback);

		String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		// Comparing sets checks contents only, so the order within the request doesn't matter.
		assertEquals(new HashSet<String>(Arrays.asList(MANIFEST)), new HashSet<String>(Arrays.asList(requested)));
	}

	@Test
	public void checksAnswerFalseBeforeAndTrueAfterAGrant() {
		String[] both = {CAMERA, Manifest.permission.READ_PHONE_STATE};
		assertFalse(PermissionManager.checkPermissions(activity, both));
		assertFalse(manager.isGranted(activity, CAMERA));
		assertFalse(manager.areAllGranted(activity, both));
		// An unknown name counts as granted here, unlike in requestPermissions, which reports it
		// as denied with -3.
		assertTrue(manager.isGranted(activity, "not.a.permission"));

		shadowOf(activity.getApplication()).grantPermissions(both);
		assertTrue(PermissionManager.checkPermissions(activity, both));
		assertTrue(manager.isGranted(activity, CAMERA));
		assertTrue(manager.areAllGranted(activity, both));
		// A null context makes areAllGranted false even when every permission is granted.
		assertFalse(manager.areAllGranted(null, both));
	}
}
