/*
 * Maps each way a filter can match to the short code kept in the match_type column, and maps codes
 * back; fromCode throws IllegalArgumentException for any code it cannot match, null included.
 */
package com.syrevo.android.reddit.threads.filter;

public enum MatchType {
    EXACT("x"), CONTAINS("c"), DOMAIN("d");

    private final String code;

    MatchType(String code) {
        this.code = code;
    }

    static MatchType fromCode(String code) {
        for (MatchType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown match type " + code);
    }

    public String getCode() {
        return code;
    }
}
