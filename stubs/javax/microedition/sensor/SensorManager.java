/*
 * Stand-in for the JSR 256 sensor API, which no registry serves: only the members the game calls.
 * It knows one device, the stand-in accelerometer of org.microemu.cldc.sensor.Connection.
 */
package javax.microedition.sensor;

public final class SensorManager {
    private static final SensorInfo ACCELEROMETER = new SensorInfo("sensor:acceleration",
            new ChannelInfo[] { new ChannelInfo("axis_x"), new ChannelInfo("axis_y"), new ChannelInfo("axis_z") });

    private SensorManager() { }

    /** The accelerometer for "acceleration", otherwise none. */
    public static SensorInfo[] findSensors(String quantity, String contextType) {
        if ("acceleration".equals(quantity)) return new SensorInfo[] { ACCELEROMETER };
        return new SensorInfo[0];
    }
}
