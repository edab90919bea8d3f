package app.alredex;

/**
 * Posted when a thread's link flair has been chosen or saved. thingName is the thread's fullname,
 * or null when the flair was only picked (not yet saved).
 */
public class FlairChangedEvent {
    public final String thingName;
    public final String flairText;
    public final String flairTemplateId;

    public FlairChangedEvent(String thingName, String flairText, String flairTemplateId) {
        this.thingName = thingName;
        this.flairText = flairText;
        this.flairTemplateId = flairTemplateId;
    }
}
