package app.multi2;

/**
 * Posted by GalnoniaPickerFragment when the homepage feed picker is dismissed.
 */
public class HomepageFeedDismissedEvent {}
