/*
 * Stand-in for the JSR 256 sensor API, which no registry serves: only the members the game calls.
 */
package javax.microedition.sensor;

/** The values of one channel. */
public final class Data {
    private final ChannelInfo channel;
    private final int[] values;

    public Data(ChannelInfo channel, int[] values) {
        this.channel = channel;
        this.values = values;
    }

    public ChannelInfo getChannelInfo() { return channel; }

    public int[] getIntValues() { return values; }
}
