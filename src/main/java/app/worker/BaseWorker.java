/*
 * A subclass of UnsupportedStubPlayer that adds no members and inherits all its behavior.
 */
package app.worker;

import app.browser.UnsupportedStubPlayer;

public class BaseWorker extends UnsupportedStubPlayer {
}
