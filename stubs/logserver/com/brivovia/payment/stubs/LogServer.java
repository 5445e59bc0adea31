package com.brivovia.payment.stubs;

import com.brivovia.payment.sdk.NativeApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

/**
 * STAND-IN for the SDK's log server, which can't be had here. It answers POST /sdk/logv2.htm on
 * this machine: checks the body that NativeApi signed, keeps and prints each entry of its JSON
 * array (decoded where m9decode reads it) and answers "OK" signed for the request's nonce. A body
 * whose signature fails gets 403 and no OK.
 * Run on its own: LogServer PORT
 */
public class LogServer {

	private final HttpServer server;
	private final List<String> entries = new CopyOnWriteArrayList<String>();

	public LogServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/sdk/logv2.htm", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/sdk/logv2.htm";
	}

	public List<String> entries() {
		return entries;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String text = new String(body, StandardCharsets.US_ASCII);
		byte[] reply = null;
		try {
			int nonce = Integer.parseInt(text.substring(0, text.indexOf('.')));
			byte[] data = NativeApi.vaildData(nonce, body, 1);
			if ("POST".equals(exchange.getRequestMethod()) && data != null) {
				JSONArray array = new JSONArray(new String(data, StandardCharsets.UTF_8));
				for (int i = 0; i < array.length(); i++) {
					String entry = array.getString(i);
					byte[] decoded = NativeApi.m9decode(entry.getBytes(StandardCharsets.UTF_8));
					entry = decoded == null ? entry : new String(decoded, StandardCharsets.UTF_8);
					entries.add(entry);
					System.out.println("log server got: " + entry);
				}
				reply = NativeApi.signData(nonce, "OK".getBytes(StandardCharsets.UTF_8), 1);
			}
		} catch (Exception e) {
			reply = null;
		}
		exchange.sendResponseHeaders(reply == null ? 403 : 200, reply == null ? -1 : reply.length);
		if (reply != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		}
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		LogServer server = new LogServer(Integer.parseInt(args[0]));
		System.out.println("log server stand-in at " + server.url());
	}
}
