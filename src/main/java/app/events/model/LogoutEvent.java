package app.events.model;

/**
 * Posted when the user signs out.
 */
public class LogoutEvent {
}
