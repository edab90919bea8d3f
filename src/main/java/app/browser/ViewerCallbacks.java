/*
 * Declares two no-argument notifications, one for showing and one for hiding.
 */
package app.browser;

public interface ViewerCallbacks {

    void onShow();

    void onHide();
}
