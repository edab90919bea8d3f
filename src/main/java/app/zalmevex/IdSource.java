/*
 * Supplies a list of string ids through one method.
 */
package app.zalmevex;

import java.util.List;

public interface IdSource {
    List<String> getIds();
}
