package app.raldevan;

import app.serial.Persistable;

/**
 * A raldevan item (conversation, message, mod action) that has an id and can be written to and read
 * from the item cache.
 */
public interface Identifiable extends Persistable {
    String getId();
}
