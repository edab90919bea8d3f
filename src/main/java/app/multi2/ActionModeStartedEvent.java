package app.multi2;

/**
 * Posted by MainActivity when an action mode has started.
 */
public class ActionModeStartedEvent {}
