/*
 * An album entry with a title, a subtitle and a caption, renderable by SpanRenderTask.
 */
package app.imagealbum;

import app.comments.SpanRenderTask;

public interface AlbumItem extends SpanRenderTask.Renderable {
    public String getTitle();

    public String getSubtitle();

    public CharSequence getCaption();
}
