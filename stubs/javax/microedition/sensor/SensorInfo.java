/*
 * Stand-in for the JSR 256 sensor API, which no registry serves: only the members the game calls.
 */
package javax.microedition.sensor;

public final class SensorInfo {
    private final String url;
    private final ChannelInfo[] channels;

    SensorInfo(String url, ChannelInfo[] channels) {
        this.url = url;
        this.channels = channels;
    }

    public String getUrl() { return url; }

    public ChannelInfo[] getChannelInfos() { return channels; }
}
