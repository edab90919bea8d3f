/*
 * Contract for album contents: an emptiness check, an item count and positional item lookup.
 */
package app.imagealbum;

public interface AlbumDataSource {
    public boolean isEmpty();

    public int getItemCount();

    public AlbumItem getItem(final int position);
}
