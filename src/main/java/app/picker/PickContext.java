/*
 * Names the screen or flow a subreddit pick is made for, carried with each pick.
 */
package app.picker;

public enum PickContext {
    MAIN_NAVIGATE,
    PREFS_HOMEPAGE,
    SUBMIT,
    CROSSPOST,
    WIDGET_CONFIGURE,
    ADD_PUSH_SUBSCRIPTION,
    ADD_THREAD_FILTER,
    RALDEVAN_COMPOSE,
    ADD_SUBREDDIT_TO_MULTI
}
