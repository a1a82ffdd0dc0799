/*
 * Stand-in for the JSR 256 sensor API, which no registry serves: only the members the game calls.
 */
package javax.microedition.sensor;

public final class ChannelInfo {
    private final String name;

    ChannelInfo(String name) { this.name = name; }

    public String getName() { return name; }
}
