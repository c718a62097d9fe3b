/*
 * Checks that starting the activity creates the billing plug-in and that pause and resume reach
 * the ad plug-in.
 */
package com.torlerio.engine;

import com.ironsource.mediationsdk.IronSource;
import com.torlerio.EngineCase;
import com.torlerio.engine.plugins.iab.IabWrapper;
import com.torlerio.host.Engine;

import org.junit.Test;

import static org.junit.Assert.*;

public class AWMainActivityTest extends EngineCase {
	@Test
	public void startCreatesPluginsAndPassesTheLifecycle() throws Exception {
		// The first engine call is the product list; 200 with an empty list means no SKUs were set
		// up.
		IabWrapper.getInstance().getIapsInfo();
		awaitCall("passIapInfo(200, [])");
		assertEquals("[passIapInfo(200, [])]", Engine.calls.toString());
		// Pausing the controller must pause IronSource through the listener fan-out.
		controller.pause();
		assertTrue(IronSource.paused);
		controller.resume();
		assertFalse(IronSource.paused);
	}
}
