package com.torlerio.engine;

import com.torlerio.EngineCase;
import com.torlerio.engine.plugins.iab.IabWrapper;
import com.torlerio.host.Engine;

import org.junit.Test;

import d.f.d.f0;

import static org.junit.Assert.*;

public class AWMainActivityTest extends EngineCase {
	@Test
	public void startCreatesPluginsAndPassesTheLifecycle() throws Exception {
		IabWrapper.getInstance().getIapsInfo();
		awaitCall("passIapInfo(200, [])");
		assertEquals("[passIapInfo(200, [])]", Engine.calls.toString());
		controller.pause();
		assertTrue(f0.paused);
		controller.resume();
		assertFalse(f0.paused);
	}
}
