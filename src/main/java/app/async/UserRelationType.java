/*
 * Maps each user relation kind to the lowercase string that the friend and unfriend tasks send as
 * their type form field.
 */
package app.async;

public enum UserRelationType {
    @Deprecated FRIEND("friend"), // deprecated
    ENEMY("enemy"),
    MODERATOR("moderator"),
    MODERATOR_INVITE("moderator_invite"),
    CONTRIBUTOR("contributor"),
    BANNED("banned"),
    MUTED("muted"),
    WIKIBANNED("wikibanned"),
    WIKICONTRIBUTOR("wikicontributor");

    private final String value;

    UserRelationType(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
