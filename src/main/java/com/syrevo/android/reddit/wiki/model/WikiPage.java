/*
 * Holds one wiki page as read from JSON: rendered HTML, markdown text, the revising user, a
 * revision date kept as a long, and whether the page may be revised. Only the five @JsonField
 * fields pass through the JSON mapper, and pageName must be set by the caller.
 */
package com.syrevo.android.reddit.wiki.model;

import com.syrevo.android.reddit.things.objects.UserThingWrapper;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import model.ContentModel;

@JsonObject
public class WikiPage implements ContentModel {

    @JsonField
    private String contentHtml;

    @JsonField
    private String contentMd;

    @JsonField
    private UserThingWrapper revisionBy;

    @JsonField
    private long revisionDate;

    @JsonField
    private boolean mayRevise;

    private String pageName;

    public String getContentHtml() {
        return contentHtml;
    }

    public void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }

    public String getContentMd() {
        return contentMd;
    }

    public void setContentMd(String contentMd) {
        this.contentMd = contentMd;
    }

    public boolean getMayRevise() {
        return mayRevise;
    }

    public void setMayRevise(boolean mayRevise) {
        this.mayRevise = mayRevise;
    }

    public UserThingWrapper getRevisionBy() {
        return revisionBy;
    }

    public void setRevisionBy(UserThingWrapper revisionBy) {
        this.revisionBy = revisionBy;
    }

    public long getRevisionDate() {
        return revisionDate;
    }

    public void setRevisionDate(long revisionDate) {
        this.revisionDate = revisionDate;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

}
