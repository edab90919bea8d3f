package app.multi2;

/**
 * Posted to make the multireddit picker reload its list.
 */
public class MultiredditsRefreshEvent {}
