/* Stand-in for the purchase-verification server: signed answers for purchases that the billing stand-in's Store issued; 403 for anything else. */
package com.torlerio.host;

import com.android.billingclient.api.Store;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

public class VerifyServer {
	private final HttpServer server;
	private final KeyPair keys;
	
	private VerifyServer() throws Exception {
		final KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		keys = gen.generateKeyPair();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}
	
	/** Starts a server on a free loopback port with a new key pair. */
	public static VerifyServer start() throws Exception {
		return new VerifyServer();
	}
	
	/** The verification endpoint. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/verify";
	}
	
	/** Base64 X.509 public key that checks the answers. */
	public String publicKey() {
		return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
	}
	
	public void stop() {
		server.stop(0);
	}
	
	/** Answers the JSON followed by its 256-byte signature, or 403. */
	private void handle(HttpExchange x) throws IOException {
		byte[] out = null;
		try {
			final JSONObject in = new JSONObject(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			final String data = in.getString("productId");
			if ("POST".equals(x.getRequestMethod()) && "/verify".equals(x.getRequestURI().getPath())
			    && Store.issued(data, in.getString("token"))) {
				final JSONObject iap = new JSONObject().put("id", data).put("quantity", 1)
				                                       .put("payload", new JSONObject(data).getString("purchaseToken"));
				final byte[] json = new JSONObject().put("salt", in.getString("salt"))
				                                    .put("iaps", new JSONArray().put(iap))
				                                    .put("sandbox", true).toString().getBytes(StandardCharsets.UTF_8);
				final Signature s = Signature.getInstance("SHA256withRSA");
				s.initSign(keys.getPrivate());
				s.update(json);
				final ByteArrayOutputStream body = new ByteArrayOutputStream();
				body.write(json);
				body.write(s.sign());
				out = body.toByteArray();
			}
		}
		catch (Exception e) {
			// Unreadable request: refused below.
		}
		if (out == null) {
			x.sendResponseHeaders(403, -1);
		}
		else {
			x.sendResponseHeaders(200, out.length);
			x.getResponseBody().write(out);
		}
		x.close();
	}
}
