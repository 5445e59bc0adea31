/*
 * Checks SignedHttpClient.postSigned against servers on this machine. It gives true when a 200
 * reply carries OK signed for its own request's nonce, and false for another status or a reply
 * signed for another nonce. cancel ends a post that is still waiting on a slow server.
 */
package com.brivovia.payment.lib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivovia.payment.sdk.NativeApi;
import com.brivovia.payment.stubs.LogServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SignedHttpClientTest {

	@Test
	public void postSignedIsTrueWhenTheLogServerKeepsTheEntries() throws Exception {
		LogServer server = new LogServer(0);
		try {
			assertTrue(new SignedHttpClient().postSigned(server.url(), new JSONArray().put("one").put("two")));
			assertEquals(Arrays.asList("one", "two"), server.entries());
		} finally {
			server.stop();
		}
	}

	/** A server that answers with the given status and "OK" signed for the request's nonce plus nonceShift. */
	private static HttpServer server(final int status, final int nonceShift, final long delayMs) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Context "/" matches every path, so the path that url() builds needs no handler of its
		// own.
		server.createContext("/", exchange -> {
			String text = new String(exchange.getRequestBody().readAllBytes(), "US-ASCII");
			// The nonce is the text before the first dot of the signed body, so the reply is
			// signed for that nonce plus nonceShift. A shift of 1 gives a well-formed reply for
			// the wrong nonce.
			int nonce = Integer.parseInt(text.substring(0, text.indexOf('.')));
			byte[] reply = NativeApi.signData(nonce + nonceShift, "OK".getBytes("UTF-8"), 1);
			try {
				// The delay comes before the headers are sent, so the client is still waiting for
				// a response the whole time.
				Thread.sleep(delayMs);
			} catch (InterruptedException e) {
				// answer at once
			}
			exchange.sendResponseHeaders(status, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		return server;
	}

	private static String url(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/sdk/logv2.htm";
	}

	@Test
	public void postSignedIsFalseForAnotherStatusOrAReplySignedForAnotherNonce() throws Exception {
		HttpServer good = server(200, 0, 0);
		HttpServer error = server(500, 0, 0);
		HttpServer otherNonce = server(200, 1, 0);
		try {
			assertTrue(new SignedHttpClient().postSigned(url(good), new JSONArray().put("x")));
			assertFalse(new SignedHttpClient().postSigned(url(error), new JSONArray().put("x")));
			assertFalse(new SignedHttpClient().postSigned(url(otherNonce), new JSONArray().put("x")));
		} finally {
			good.stop(0);
			error.stop(0);
			otherNonce.stop(0);
		}
	}

	@Test
	public void cancelAbortsAPostInFlight() throws Exception {
		HttpServer slow = server(200, 0, 8000);
		final SignedHttpClient client = new SignedHttpClient();
		client.cancel();
		final boolean[] result = {true};
		Thread post = new Thread(() -> {
			try {
				result[0] = client.postSigned(url(slow), new JSONArray().put("x"));
			} catch (Exception e) {
				// An exception thrown on this thread can't fail the test by itself. result then
				// stays true, and the later assertFalse catches it.
				throw new AssertionError(e);
			}
		});
		try {
			post.start();
			Thread.sleep(1000);
			client.cancel();
			// The server delays 8000 ms, while the 1000 ms pause plus the 5000 ms join end at
			// about 6000 ms. The thread is therefore finished only if cancel cut the post short.
			post.join(5000);
			assertFalse(post.isAlive());
			// result starts as true, so false here means that postSigned itself returned false.
			assertFalse(result[0]);
		} finally {
			slow.stop(0);
		}
	}
}
