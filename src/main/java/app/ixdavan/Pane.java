package app.ixdavan;

/**
 * The pane MainActivity shows on top: the frame of its top back stack entry.
 */
public class Pane {
    private final Entry topEntry;

    public Pane(int containerId) {
        this.topEntry = new Entry(containerId);
    }

    public Entry getTopEntry() {
        return topEntry;
    }

    public static class Entry {
        private final int containerId;

        Entry(int containerId) {
            this.containerId = containerId;
        }

        public int getContainerId() {
            return containerId;
        }
    }
}
