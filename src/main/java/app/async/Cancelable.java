package app.async;

/**
 * A task that can be stopped before it finishes.
 */
public interface Cancelable {
    void cancel();
}
