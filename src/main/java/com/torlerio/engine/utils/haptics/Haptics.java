/*
 * Drives the device vibrator with waveform effects through one shared instance. Support is decided
 * once, when getInstance first builds the instance: the device needs a vibrator and API level 26
 * or later, where VibrationEffect exists. Every public vibration method returns without effect
 * when unsupported. onDestroy clears the shared instance, so the next getInstance builds it again
 * and rechecks support.
 */
package com.torlerio.engine.utils.haptics;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.torlerio.engine.AWMainActivity;

public class Haptics extends AWMainActivity.LifecycleListener {

    private static Haptics    instance;
    private boolean           supported;

    //-----------------------------------------------------------

    private Haptics () {
        this.supported= false;
    }

    public static synchronized Haptics getInstance() {
        if (instance == null) {
            instance= new Haptics();
            Vibrator vibrator= (Vibrator) instance.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            instance.supported= vibrator.hasVibrator() && Build.VERSION.SDK_INT>= Build.VERSION_CODES.O;
        }
        return instance;
    }

    /**
     * amplitude fills the strength slots and repeat fills the timing slots, in ms. The pattern is
     * on, 0 ms, on, and repeat index 1 loops it until StopVibrating. Strengths outside 0..255 make
     * createWaveform throw.
     */
    public void StartVibrating(int amplitude, int repeat) {
        if (!supported)
            return;

        Vibrator vibrator= (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        long[] on_off_pattern= {repeat, 0, repeat};
        int[] values= {amplitude, 0, amplitude};
        VibrationEffect effect= VibrationEffect.createWaveform(on_off_pattern, values,1);
        vibrator.vibrate(effect);
    }

    /**
     * Cancels whatever is playing, including the endless loop started by StartVibrating.
     */
    public void StopVibrating() {
        if (!supported)
            return;

        Vibrator vibrator= (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();

    }

    public void Vibrate(int milliseconds, int amplitude){
        if (!supported)
            return;

        Vibrator vibrator= (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // A single segment of milliseconds at amplitude; repeat index -1 plays it once.
        long[] on_off_pattern= {milliseconds};
        int[] values= {amplitude};
        VibrationEffect effect= VibrationEffect.createWaveform(on_off_pattern, values,-1);
        vibrator.vibrate(effect);
    }

    public void Vibrate(int repeat, int gap, int milliseconds,int amplitude){
        if (!supported)
            return;

        Vibrator vibrator= (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Builds repeat pulses, and each is followed by a silent gap, including the last one.
        // repeat 3, gap 50 and milliseconds 100 give timings 100,50,100,50,100,50 and strengths
        // amplitude,0,amplitude,0,amplitude,0.
        long[] on_off_pattern= new long[repeat*2];
        int[] values= new int[repeat*2];
        for (int i=0;i<on_off_pattern.length;i++){
            if (i % 2 == 0){
                on_off_pattern[i]= milliseconds;
                values[i]= amplitude;
            }
            else {
                on_off_pattern[i]= gap;
                values[i]= 0;
            }
        }
        VibrationEffect effect= VibrationEffect.createWaveform(on_off_pattern, values,-1);
        vibrator.vibrate(effect);
    }

    //-----------------------------------------------------------

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        instance= null;
    }

}
