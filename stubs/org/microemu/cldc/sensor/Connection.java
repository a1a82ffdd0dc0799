/*
 * Stand-in accelerometer: no device is here. MicroEmulator's Connector.open("sensor:...") creates
 * this class and calls open. Once a listener is set, a daemon thread hands it the reading of the
 * system property sensor.acceleration ("x,y,z") every 100 ms, one Data a channel, until close.
 * With the property unset or empty it sends nothing.
 */
package org.microemu.cldc.sensor;

import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorManager;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, SensorConnection, Runnable {
    private DataListener listener;
    private volatile boolean open;

    public javax.microedition.io.Connection open(String name) {
        open = true;
        return this;
    }

    public void setDataListener(DataListener listener, int bufferSize) {
        this.listener = listener;
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.start();
    }

    public void run() {
        ChannelInfo[] channels = SensorManager.findSensors("acceleration", null)[0].getChannelInfos();
        while (open) {
            String reading = System.getProperty("sensor.acceleration");
            if (reading != null && reading.length() > 0) {
                String[] values = reading.split(",");
                Data[] data = new Data[channels.length];
                for (int i = 0; i < channels.length; i++)
                    data[i] = new Data(channels[i], new int[] { Integer.parseInt(values[i].trim()) });
                listener.dataReceived(this, data, false);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void close() {
        open = false;
    }
}
