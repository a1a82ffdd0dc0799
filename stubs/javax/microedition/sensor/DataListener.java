/*
 * Stand-in for the JSR 256 sensor API, which no registry serves: only the members the game calls.
 */
package javax.microedition.sensor;

public interface DataListener {
    void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost);
}
