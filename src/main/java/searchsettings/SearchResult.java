/*
 * Holds four strings that are set once in the constructor and only read back: a fragment class
 * name, a key, a title and a summary.
 */
package searchsettings;

public class SearchResult {
	private final String fragmentClassName;
	private final String key;
	private final String title;
	private final String summary;

	public SearchResult(String fragmentClassName, String key, String title, String summary) {
		this.fragmentClassName = fragmentClassName;
		this.key = key;
		this.title = title;
		this.summary = summary;
	}

	public String getFragmentClassName() {
		return fragmentClassName;
	}

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}
}
