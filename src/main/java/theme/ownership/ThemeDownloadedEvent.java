package theme.ownership;

/**
 * Posted when a theme download has finished.
 */
public class ThemeDownloadedEvent {
}
