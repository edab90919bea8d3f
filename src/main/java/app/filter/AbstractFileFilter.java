package app.filter;

import java.io.FileFilter;
import java.io.FilenameFilter;

/**
 * Base for filters that are both a {@link FileFilter} and a {@link FilenameFilter}.
 */
public abstract class AbstractFileFilter implements FileFilter, FilenameFilter {

    /**
     * Creates a new File filter.
     */
    public AbstractFileFilter() {
    }

    /**
     * Provide a String representation of this file filter.
     *
     * @return a String representation
     */
    @Override
    public String toString() {
        // Subclasses print their simple class name, so a WildcardFileFilter prints as
        // "WildcardFileFilter".
        return getClass().getSimpleName();
    }

}
