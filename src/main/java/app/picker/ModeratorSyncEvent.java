package app.picker;

/**
 * Posted by {@link ModeratorSyncTask} when moderator syncing has finished.
 */
public class ModeratorSyncEvent {}
