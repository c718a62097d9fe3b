/*
 * Checks the waveforms Haptics sends to the device vibrator and that it does nothing without one.
 */
package com.torlerio.engine.utils.haptics;

import android.os.VibrationEffect;
import android.os.Vibrator;

import com.torlerio.EngineCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowVibrator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HapticsTest extends EngineCase {
	ShadowVibrator vibrator() {
		return shadowOf(activity.getSystemService(Vibrator.class));
	}

	/**
	 * Compares against the waveform the platform builds from the same arrays, plus the repeat
	 * index the shadow recorded.
	 */
	void assertWave(long[] timings, int[] amplitudes, int repeat) {
		assertEquals(((VibrationEffect.Composed) VibrationEffect.createWaveform(timings, amplitudes, repeat)).getSegments(), vibrated());
		assertEquals(repeat, vibrator().getRepeat());
	}

	@Test
	public void startAndStopVibrating() {
		// Amplitude 200 and 1000 ms give on/off/on timings with repeat 1, so the pattern loops
		// until StopVibrating.
		Haptics.getInstance().StartVibrating(200, 1000);
		assertWave(new long[] {1000, 0, 1000}, new int[] {200, 0, 200}, 1);
		Haptics.getInstance().StopVibrating();
		assertTrue(vibrator().isCancelled());
	}

	@Test
	public void vibrateBuildsTheWaveform() {
		Haptics.getInstance().Vibrate(40, 90);
		assertWave(new long[] {40}, new int[] {90}, -1);
		// Two pulses of 50 ms at amplitude 120, each followed by a 30 ms gap at 0, played once.
		Haptics.getInstance().Vibrate(2, 30, 50, 120);
		assertWave(new long[] {50, 30, 50, 30}, new int[] {120, 0, 120, 0}, -1);
	}

	@Test
	public void nothingWithoutVibrator() {
		// Relaunches so the new activity starts on a device whose vibrator is hidden.
		vibrator().setHasVibrator(false);
		close();
		launch();
		Haptics.getInstance().Vibrate(40, 90);
		Haptics.getInstance().StartVibrating(90, 40);
		assertFalse(vibrator().isVibrating());
	}
}
