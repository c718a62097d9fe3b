/*
 * Tests buying, server verification, reading owned purchases and consuming. The shared setup lists
 * gem at 990000 micros, which the engine receives as 0.99 USD. Gold is priced in the store but
 * never set up as a SKU.
 */
package com.torlerio.engine.plugins.iab;

import com.android.billingclient.api.Store;
import com.torlerio.EngineCase;
import com.torlerio.host.Engine;
import com.torlerio.host.VerifyServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class IabWrapperTest extends EngineCase {
	IabWrapper iab;
	VerifyServer server;

	@Before
	public void listGem() throws Exception {
		server = VerifyServer.start();
		Store.addProduct("gem", 990000, "USD");
		Store.addProduct("gold", 1990000, "EUR");
		iab = IabWrapper.getInstance();
		iab.setupSkus(new String[]{"gem"});
		assertEquals("passIapInfo(200, [IapInfo(gem, 0.99, USD)])", run(iab::getIapsInfo));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the job on fresh engine calls and returns the first call it makes. */
	String run(Runnable job) throws InterruptedException {
		Engine.calls.clear();
		job.run();
		settle(() -> !Engine.calls.isEmpty());
		return Engine.calls.get(0);
	}

	/** Buys a gem paid, checks that the engine got the issued data and signature, and returns them. */
	String[] buy(boolean verified) throws InterruptedException {
		Store.payNext();
		String call = run(() -> iab.makeIap("gem"));
		String[] args = call.split(", ");
		assertTrue(Store.issued(args[1], args[2]));
		assertEquals("onIapDone(0, " + args[1] + ", " + args[2] + ", " + verified + ", " + verified + ")", call);
		return args;
	}

	void verifyAt(String url) {
		iab.setupVerifyServer(new String[]{url}, server.publicKey(), "client");
	}

	@Test
	public void buysWithAndWithoutVerification() throws Exception {
		// Gold was never set up, and gem without payNext is not paid; each gives a failure code
		// with null data.
		assertEquals("onIapDone(1, gold, null, false, false)", run(() -> iab.makeIap("gold")));
		assertEquals("onIapDone(3, null, null, false, false)", run(() -> iab.makeIap("gem")));
		String[] first = buy(false);
		Engine.doUseVerification(true);
		verifyAt(server.url());
		String[] second = buy(true);
		// With verification on, both earlier purchases come back under code 300 with their data
		// and signatures.
		assertEquals("passPreviousPurchaseInfo(300, [PurchaseInfo(" + first[1] + ", " + first[2] + "), PurchaseInfo("
		             + second[1] + ", " + second[2] + ")])", run(iab::getPurchases));
		// A wrong server URL makes verification fail, so the buy reports false and the purchase
		// list comes back empty under 301.
		verifyAt(server.url() + "x");
		buy(false);
		assertEquals("passPreviousPurchaseInfo(301, [])", run(iab::getPurchases));
	}

	@Test
	public void consumesByTokenOrFromHistory() throws Exception {
		String token = new JSONObject(buy(false)[1]).getString("purchaseToken");
		assertEquals("onConsumed(100, gem, 1)", run(() -> iab.consume("gem", token, 1)));
		assertEquals("onConsumed(101, gem, 2)", run(() -> iab.consume("gem", "unknown", 2)));
		buy(false);
		assertEquals("onConsumed(100, gem, 3)", run(() -> iab.consume("gem", null, 3)));
	}
}
