/*
 * Stand-in for the JSR 256 sensor API, which no registry serves: only the members the game calls.
 */
package javax.microedition.sensor;

import javax.microedition.io.Connection;

public interface SensorConnection extends Connection {
    void setDataListener(DataListener listener, int bufferSize);
}
