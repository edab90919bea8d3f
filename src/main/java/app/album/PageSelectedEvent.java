package app.album;

/**
 * Posted when an album pager shows another page.
 */
public class PageSelectedEvent {
    public final int position;

    public PageSelectedEvent(int position) {
        this.position = position;
    }
}
