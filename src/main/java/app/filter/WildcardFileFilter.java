package app.filter;

import java.io.File;
import java.io.Serializable;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOCase;

/**
 * Filters files using the supplied wildcard.
 *
 * <p>
 * Files are accepted if their filename matches the wildcard pattern.
 * </p>
 */
public class WildcardFileFilter extends AbstractFileFilter implements Serializable {

    /** The wildcards to match (not null). */
    private final String[] patterns;
    /** The case-sensitivity rule used when matching the wildcards. */
    private final IOCase ioCase;

    /**
     * Construct a new case-sensitive wildcard filter.
     *
     * @param wildcard  the wildcard to match
     * @throws IllegalArgumentException if the pattern is null
     */
    public WildcardFileFilter(final String wildcard) {
        this(wildcard, IOCase.SENSITIVE);
    }

    /**
     * Construct a new wildcard filter with the given case sensitivity.
     *
     * @param wildcard  the wildcard to match, not null
     * @param ioCase  how to handle case sensitivity, null means case-sensitive
     * @throws IllegalArgumentException if the pattern is null
     */
    public WildcardFileFilter(final String wildcard, IOCase ioCase) {
        // A null wildcard is rejected here, so matching never runs against a null pattern.
        if (wildcard == null) {
            throw new IllegalArgumentException("The wildcard must not be null");
        }
        // A single wildcard is stored as a one-element array, so accept and toString share one
        // loop over patterns.
        this.patterns = new String[] {wildcard};
        // A null case rule falls back to case-sensitive matching.
        this.ioCase = ioCase == null ? IOCase.SENSITIVE : ioCase;
    }

    /**
     * Checks to see if the filename matches one of the wildcards.
     *
     * @param file  the File to check
     * @return true if the filename matches one of the wildcards
     */
    @Override
    public boolean accept(File file) {
        // Only the last name component is matched. Parent directories never affect the result.
        String name = file.getName();
        for (String pattern : patterns) {
            // The first matching pattern returns true. If none match, the loop ends and the method
            // returns false.
            if (FilenameUtils.wildcardMatch(name, pattern, ioCase)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks to see if the filename matches one of the wildcards.
     *
     * @param dir  the File directory (ignored)
     * @param name  the filename
     * @return true if the filename matches one of the wildcards
     */
    @Override
    public boolean accept(File dir, String name) {
        // dir is not consulted, so the same name gives the same answer in every directory.
        for (String pattern : patterns) {
            if (FilenameUtils.wildcardMatch(name, pattern, ioCase)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Provide a String representation of this file filter.
     *
     * @return a String representation
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(super.toString());
        buffer.append("(");
        // For the wildcard "*.txt" this builds "WildcardFileFilter(*.txt)".
        if (patterns != null) {
            for (int i = 0; i < patterns.length; i++) {
                if (i > 0) {
                    buffer.append(",");
                }
                buffer.append(patterns[i]);
            }
        }
        buffer.append(")");
        return buffer.toString();
    }

}
