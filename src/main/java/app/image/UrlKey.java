/*
 * Wraps a URL string as a model whose equality and hash follow the string alone, so two keys for
 * the same URL are equal.
 */
package app.image;

public class UrlKey {
	private final String url;
	
	public UrlKey(String url) {
		this.url = url;
	}
	
	public String getUrl() {
		return url;
	}
	
	public boolean equals(Object o) {
        return o instanceof UrlKey && url.equals(((UrlKey) o).url);
    }

    public int hashCode() {
        return url.hashCode();
    }
}
