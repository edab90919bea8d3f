package app.events;

/**
 * Posted when the settings have been moved over to the pro app; the main screen recreates itself.
 */
public class SettingsMigratedToProEvent {
}
