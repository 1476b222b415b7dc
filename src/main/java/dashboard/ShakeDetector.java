/*
 * Counts sharp movements in three-axis sensor readings and calls the listener when enough arrive
 * close together. onSensorChanged compares each sample with the previous one and keeps the count,
 * window start and last-shake time in public fields. reset clears these after a detected shake or
 * after too long a pause. The four limits are read from AppConfig once, when the class loads.
 */
package dashboard;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import app.core.AppConfig;

/**
 * Detects shakes from sensor events.
 */
public class ShakeDetector implements SensorEventListener {
    /**
     * Shake listener interface.
     */
    public interface ShakeListener {
        /**
         * Called when shake is detected.
         */
        void onShake();
    }

    public static final float shakeThreshold = AppConfig.getShakeMinMovements();
    public static final long shakeWindowMillis = AppConfig.getShakeTimeBetweenShakes();
    public static final long shakeTimeoutMillis = AppConfig.getShakeTotalShakeTime();
    public static final int minShakeCount = AppConfig.getShakeMinCountMovements();
    
    public long windowStartTime = 0L;
    public long lastShakeTime = 0L;
    public float lastX;
    public float lastY;
    public float lastZ;
    public ShakeListener listener;
    public int shakeCount = 0;
    
    /**
     * Resets the shake detection.
     */
    public final void reset() {
        shakeCount = 0;
        windowStartTime = 0L;
        lastShakeTime = 0L;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    }
    
    /**
     * Sets the shake listener.
     * 
     * @param listener the listener
     */
    public void setListener(ShakeListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    
    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        
        // Sums are compared, not each axis: going from (1,2,3) to (3,2,1) gives delta 0, while
        // (0,0,9) to (0,0,20) gives 11. After reset the previous values are zero, so the delta is
        // the sum of the reading itself.
        float delta = Math.abs(x + y + z - lastX - lastY - lastZ);
        lastX = x;
        lastY = y;
        lastZ = z;
        
        if (delta > shakeThreshold) {
            long currentTime = System.currentTimeMillis();
            
            // The first movement opens the window and sets lastShakeTime to now, so the gap check
            // below passes and it counts as shake one.
            if (windowStartTime == 0L) {
                windowStartTime = currentTime;
                lastShakeTime = currentTime;
            }
            
            // With a 500 ms gap limit and a minimum count of 3, movements at 0, 200 and 400 ms
            // call onShake if the total limit is above 400 ms. A movement 600 ms after the
            // previous one resets everything and is not counted itself.
            if (currentTime - lastShakeTime < shakeWindowMillis) {
                lastShakeTime = currentTime;
                shakeCount++;
                
                if (shakeCount >= minShakeCount && currentTime - windowStartTime < shakeTimeoutMillis) {
                    listener.onShake();
                    reset();
                }
            } else {
                reset();
            }
        }
    }
}
