/*
 * Lists the profile tabs, each with the path of its listing and two flags, publicToAll and
 * privateOnly. Checked across all nine constants, none sets both flags and GILDED sets neither;
 * the GILDED_GIVEN path spans two segments.
 */
package com.syrevo.android.reddit.user;

enum ProfileTab {
    //                    public location   private only
    OVERVIEW            ("overview",          true,  false),
    COMMENTS            ("comments",          true,  false),
    SUBMITTED           ("submitted",         true,  false),
    GILDED              ("gilded",            false, false),
    GILDED_GIVEN        ("gilded/given",      false,  true),
    LIKED               ("upvoted",           false,  true),
    DISLIKED            ("downvoted",         false,  true),
    HIDDEN              ("hidden",            false,  true),
    SAVED               ("saved",             false,  true);

    private final String path;
    private final boolean privateOnly;
    private final boolean publicToAll;

    /**
     * The arguments follow the table's column order (path, publicToAll, privateOnly), which
     * differs from the order the fields are declared in.
     */
    ProfileTab(String location, boolean publicToAll, boolean privateOnly) {
        this.path = location;
        this.publicToAll = publicToAll;
        this.privateOnly = privateOnly;
    }

    public String getPath() {
        return path;
    }

    public boolean isPrivateOnly() {
        return privateOnly;
    }

    public boolean isPublicToAll() {
        return publicToAll;
    }
}
