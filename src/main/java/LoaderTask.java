/**
 * Opens a resource of the program's own jar and hands it to the viewer, off the event thread.
 */
public final class LoaderTask implements Runnable {
    private final TextViewer viewer;
    private final String url;

    public LoaderTask(TextViewer viewer, String url) {
        this.viewer = viewer;
        this.url = url;
    }

    public void run() {
        viewer.open(getClass().getResourceAsStream(url), null);
    }
}
