/*
 * Turns HTML into Android Spanned text in two passes. First the TagSoup SAX parser feeds the
 * markup to SpoilerHtmlHandler. The handler rewrites it into a smaller tag set: entries from
 * OPEN_TAGS and CLOSE_TAGS, custom list, heading and quote tags, spoiler markers chosen per
 * spoiler from a CheckedItems, image links and table placeholders. Runs of the smallx5 spacer are
 * then collapsed, and Html.fromHtml renders the string with a pooled SpanTagHandler, which
 * receives the tags Html does not handle itself. The markup entry points first rewrite escaped pre
 * blocks and sanitize; the legacy ones skip both steps.
 */
package app.util;

import app.log.AppLog;

import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import app.zalmevex.CheckedItems;
import app.comments.SpanTagHandler;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Objects;
import java.util.Stack;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class HtmlConverter {

	/**
	 * Parse errors are logged and not rethrown, so whatever the handler appended before the
	 * failure is still returned. The final replace collapses repeated spacers: a closing p
	 * followed by an opening table emits two spacers, which become one.
	 */
	private static String convertHtml(String string, CheckedItems checkedOptions) {
		SpoilerHtmlHandler html = new SpoilerHtmlHandler(checkedOptions);
		try {
			// The parser class is looked up by name at run time; if it cannot be created, the
			// SAXException is logged below and the result is empty.
			XMLReader reader = XMLReaderFactory.createXMLReader("org.ccil.cowan.tagsoup.Parser");
			reader.setContentHandler(html);
			reader.parse(new InputSource(new StringReader(string)));
		} catch (IOException | SAXException e) {
			AppLog.infoThrowable(e, "Error parsing HTML");
		}
		string = html.getResult();
		return BREAKS_PATTERN.matcher(string).replaceAll("<smallx5><br><br></smallx5>");
	}

	/**
	 * Matches one or more spacers, each with its trailing whitespace, so the whitespace between
	 * repeated spacers is dropped along with the extra spacers.
	 */
	private static final Pattern BREAKS_PATTERN = Pattern.compile("(<smallx5><br><br></smallx5>\\s*)+");

	/**
	 * Start replacements keyed by local name. startElement checks this map before every other
	 * case, so a tag listed here loses its attributes and skips any special handling below.
	 */
	private static final HashMap<String, String> OPEN_TAGS = new HashMap<>();

	/**
	 * End replacements, checked first in endElement. pre and table have only an end entry, so
	 * their starts are handled elsewhere; hr has only a start entry, and its end falls through to
	 * VOID_TAGS.
	 */
	private static final HashMap<String, String> CLOSE_TAGS = new HashMap<>();

	static {
		OPEN_TAGS.put("code", "<tt>");
		CLOSE_TAGS.put("code", "</tt>");
		OPEN_TAGS.put("p", "");
		CLOSE_TAGS.put("p", "<smallx5><br><br></smallx5>");
		CLOSE_TAGS.put("pre", "</pre><smallx5><br><br></smallx5>");
		CLOSE_TAGS.put("table", "<smallx5><br><br></smallx5>");
		OPEN_TAGS.put("tr", "<smallx5><br><br></smallx5>");
		CLOSE_TAGS.put("tr", "");
		OPEN_TAGS.put("td", "");
		CLOSE_TAGS.put("td", " ");
		OPEN_TAGS.put("th", "");
		CLOSE_TAGS.put("th", " ");
		OPEN_TAGS.put("hr", "────────<smallx5><br><br></smallx5>");
		OPEN_TAGS.put("sup", "<sup><small>");
		CLOSE_TAGS.put("sup", "</small></sup>");
		OPEN_TAGS.put("blockquote", "<rifblockquote>");
		CLOSE_TAGS.put("blockquote", "</rifblockquote>");
		OPEN_TAGS.put("h1", "<rifh1>");
		OPEN_TAGS.put("h2", "<rifh2>");
		OPEN_TAGS.put("h3", "<rifh3>");
		OPEN_TAGS.put("h4", "<rifh4>");
		OPEN_TAGS.put("h5", "<rifh5>");
		OPEN_TAGS.put("h6", "<rifh6>");
		CLOSE_TAGS.put("h1", "</rifh1><smallx5><br><br></smallx5>");
		CLOSE_TAGS.put("h2", "</rifh2><smallx5><br><br></smallx5>");
		CLOSE_TAGS.put("h3", "</rifh3><smallx5><br><br></smallx5>");
		CLOSE_TAGS.put("h4", "</rifh4><smallx5><br><br></smallx5>");
		CLOSE_TAGS.put("h5", "</rifh5><smallx5><br><br></smallx5>");
		CLOSE_TAGS.put("h6", "</rifh6><smallx5><br><br></smallx5>");
		OPEN_TAGS.put("strong", "<b>");
		CLOSE_TAGS.put("strong", "</b>");
		OPEN_TAGS.put("em", "<i>");
		CLOSE_TAGS.put("em", "</i>");
	}

	/**
	 * Writes rewritten markup into output as SAX events arrive. A spoiler ends when the link or
	 * span that opened it closes at the recorded depth, and spoilerCount then advances. Links and
	 * spans therefore share one zero-based spoiler index, which is used to query checkedItems.
	 */
	private static class SpoilerHtmlHandler extends DefaultHandler {
		private final CheckedItems checkedItems;
		private final StringBuilder output = new StringBuilder();
		private int linkDepth = 0;
		private int spoilerLinkLevel = -1;  // linkDepth at which spoiler link started
		private int spanDepth = 0;
		private int spanSpoilerLevel = -1;  // spanDepth at which spoiler span started
		/**
		 * Counts open elements. The list stacks record this value so that isOrderedItem can tell
		 * which list is innermost.
		 */
		private int elementDepth = 0;
		private final Stack<Integer> ulStack = new Stack<>();
		private final Stack<Integer> olStack = new Stack<>();
		/**
		 * One item counter for each open ol, kept parallel to olStack.
		 */
		private final Stack<Integer> olCounters = new Stack<>();
		private int tableCount = 0;
		private int spoilerCount = 0;
		/** Whether a {@code <br><br>} spacer has already been appended since the last {@code <li>} opened. */
		private boolean listNeedsSpacing;
		/** Holds the spoiler opening tag and title until the closing {@code </a>}, so they follow the link text. */
		private StringBuilder pendingTitle;

		public SpoilerHtmlHandler(CheckedItems choices) {
			checkedItems = choices;
		}

		/**
		 * Only link tags are dropped on this basis; characters still writes the text.
		 */
		private boolean isHidingContent() {
			return isInSpoiler() && !checkedItems.isChecked(spoilerCount);
		}

		/** Link targets that mark a spoiler. */
		private static final java.util.HashSet<String> SPOILER_TAGS = new java.util.HashSet<>();
		static {
			SPOILER_TAGS.add("/spoiler");
			SPOILER_TAGS.add("#spoiler");
			SPOILER_TAGS.add("#spoilers");
			SPOILER_TAGS.add("/b");
			SPOILER_TAGS.add("/c");
			SPOILER_TAGS.add("/d");
			SPOILER_TAGS.add("/g");
			SPOILER_TAGS.add("/i");
			SPOILER_TAGS.add("/m");
			SPOILER_TAGS.add("/n");
			SPOILER_TAGS.add("/s");
			SPOILER_TAGS.add("/t");
			SPOILER_TAGS.add("/w");
			SPOILER_TAGS.add("#b");
			SPOILER_TAGS.add("#g");
			SPOILER_TAGS.add("#s");
			SPOILER_TAGS.add("/item");
			SPOILER_TAGS.add("/dg");
			SPOILER_TAGS.add("/sp");
			SPOILER_TAGS.add("/hint");
			SPOILER_TAGS.add("/answer");
		}
		private static final String[] SPOILER_PREFIXES = {"/spoiler", "#spoiler"};

		/**
		 * Exact matches against SPOILER_TAGS are case-sensitive, while the two prefixes are
		 * compared in lower case. So "/Spoiler-x" matches, but "/B" does not.
		 */
		private boolean isSpoilerTag(String href) {
			if (href == null) return false;
			if (SPOILER_TAGS.contains(href)) return true;
			String lower = href.toLowerCase(java.util.Locale.ENGLISH);
			for (String prefix : SPOILER_PREFIXES) {
				if (lower.startsWith(prefix)) return true;
			}
			return false;
		}

		private boolean isInSpoiler() {
			return spanSpoilerLevel >= 0 || spoilerLinkLevel >= 0;
		}

		private boolean isRevealMode() {
			return checkedItems.isChecked(spoilerCount);
		}

		private int nestingDepth() {
			return ulStack.size() + olStack.size();
		}

		/** @return {@code true} when the innermost open list is an {@code <ol>}. */
		private boolean isOrderedItem() {
			// The larger top is the inner list. For example, a ul opened at depth 1 that holds an
			// ol at depth 2 gives 2 > 1, so the item is ordered.
			return !olStack.isEmpty() && (ulStack.isEmpty() || olStack.peek() > ulStack.peek());
		}

		private void appendAttributes(Attributes attrs) {
			int len = attrs.getLength();
			for (int i = 0; i < len; i++) {
				String attrName = attrs.getLocalName(i);
				String value = attrs.getValue(i);
				// Values are HTML-encoded; names are written as the parser reports them.
				output.append(' ').append(attrName).append("=\"").append(TextUtils.htmlEncode(String.valueOf(value))).append('"');
			}
		}

		private void appendOpeningTag(String tag, Attributes attrs) {
			output.append('<').append(tag);
			appendAttributes(attrs);
			output.append('>');
		}

		private void appendClosingTag(String tag) {
			output.append("</").append(tag).append('>');
		}

		@Override
		public void characters(char[] chars, int start, int length) {
			// Every text run is appended, including text inside spoilers; only the surrounding
			// spoiler tags mark it.
			output.append(ContentSanitizer.escape(new String(chars, start, length)));
		}

		public String getResult() {
			return output.toString();
		}

		@Override
		public void endElement(String uri, String localName, String name) {
			// Map entries win over every case below, the same as in startElement.
			if (CLOSE_TAGS.containsKey(localName)) {
				output.append(CLOSE_TAGS.get(localName));
			} else if ("a".equals(localName)) {
				// Only the link that opened the spoiler closes it; inner links fall through. The
				// buffered title is flushed after the link text, so a link with text t and title X
				// gives t, a space, the opening spoiler tag, X, then the closing tag.
				if (linkDepth == spoilerLinkLevel && spoilerLinkLevel != -1) {
					if (pendingTitle != null) {
						output.append(pendingTitle);
						pendingTitle = null;
					}
					if (isRevealMode()) {
						output.append("</revealspoiler>");
					} else {
						output.append("</spoiler>");
					}
					spoilerLinkLevel = -1;
					spoilerCount++;
				} else if (!isHidingContent()) {
					appendClosingTag(localName);
				}
				// Decremented for skipped links too, because startElement incremented linkDepth
				// before it skipped them.
				linkDepth--;
			} else if ("ul".equals(localName)) {
				appendClosingTag("riful");
				ulStack.pop();
			} else if ("ol".equals(localName)) {
				appendClosingTag(localName);
				olStack.pop();
				olCounters.pop();
			} else if ("li".equals(localName)) {
				// With ul, li, a, ul, li, b and then closes: the inner ul writes a spacer, and the
				// inner li end adds one and sets the flag. The outer li end then adds none.
				if (!listNeedsSpacing) {
					output.append("<smallx5><br><br></smallx5>");
					listNeedsSpacing = true;
				}
				appendClosingTag("rifli");
			} else if ("span".equals(localName)) {
				// Only the span at the recorded spoiler depth closes the spoiler; other spans get
				// a plain closing span tag.
				if (spanDepth == spanSpoilerLevel && spanSpoilerLevel != -1) {
					if (isRevealMode()) {
						output.append("</revealspoiler>");
					} else {
						output.append("</spoiler>");
					}
					spanSpoilerLevel = -1;
					spoilerCount++;
				} else {
					appendClosingTag(localName);
				}
				spanDepth--;
			} else {
				// Void elements get no end tag; any other unmapped element is closed under its own
				// name.
				if (!VOID_TAGS.contains(localName)) {
					appendClosingTag(localName);
				}
			}
			elementDepth--;
		}

		/** Elements that get no closing tag. */
		private static final java.util.HashSet<String> VOID_TAGS = new java.util.HashSet<>();
		static {
			VOID_TAGS.add("br");
			VOID_TAGS.add("hr");
			VOID_TAGS.add("img");
			VOID_TAGS.add("input");
			VOID_TAGS.add("link");
			VOID_TAGS.add("meta");
			VOID_TAGS.add("area");
			VOID_TAGS.add("base");
			VOID_TAGS.add("col");
			VOID_TAGS.add("command");
			VOID_TAGS.add("embed");
			VOID_TAGS.add("keygen");
			VOID_TAGS.add("param");
			VOID_TAGS.add("source");
			VOID_TAGS.add("track");
			VOID_TAGS.add("wbr");
		}

		@Override
		public void startElement(String uri, String localName, String name, Attributes attrs) {
			// Incremented before every branch, including the early return for hidden links, so the
			// decrement in endElement stays balanced.
			elementDepth++;
			if (OPEN_TAGS.containsKey(localName)) {
				output.append(OPEN_TAGS.get(localName));
			} else if ("a".equals(localName)) {
				linkDepth++;
				String href = attrs.getValue("href");
				// A spoiler link inside an open spoiler link does not start another spoiler. With
				// a title, the opening tag and the encoded title go into pendingTitle, after a
				// leading space, and not into output.
				if (isSpoilerTag(href) && spoilerLinkLevel == -1) {
					spoilerLinkLevel = linkDepth;
					String title = attrs.getValue("title");
					StringBuilder target;
					boolean hasTitle = !TextUtils.isEmpty(title);
					if (hasTitle) {
						pendingTitle = new StringBuilder(" ");
						target = pendingTitle;
					} else {
						target = output;
					}
					if (isRevealMode()) {
						target.append("<revealspoiler>");
					} else {
						target.append("<spoiler>");
					}
					if (hasTitle) {
						target.append(TextUtils.htmlEncode(title));
					}
				} else if (isHidingContent()) {
					return; // skip
				} else if (!TextUtils.isEmpty(href)) {
					// Only href is replaced by the normalized URL; the other attributes are copied
					// as they are.
					Uri parsed = Uri.parse(href);
					String normalized = RedditUrls.normalizeUrl(parsed).toString();
					AttributesImpl rewritten = new AttributesImpl(attrs);
					rewritten.setValue(rewritten.getIndex("href"), normalized);
					appendOpeningTag(localName, rewritten);
				} else {
					appendOpeningTag(localName, attrs);
				}
			} else if ("ul".equals(localName)) {
				// A list nested in another gets a spacer first; for example, a ul inside an li of
				// a ul makes nestingDepth 2.
				ulStack.add(elementDepth);
				if (nestingDepth() > 1) {
					output.append("<smallx5><br><br></smallx5>");
				}
				appendOpeningTag("riful", attrs);
			} else if ("ol".equals(localName)) {
				olStack.add(elementDepth);
				// Each ordered list numbers its items from 1.
				olCounters.add(1);
				if (nestingDepth() > 1) {
					output.append("<smallx5><br><br></smallx5>");
				}
				appendOpeningTag(localName, attrs);
			} else if ("li".equals(localName)) {
				listNeedsSpacing = false;
				if (isOrderedItem()) {
					// Pops the current number and pushes the next one, so the second li of a list
					// shows "2." and a non-breaking space.
					int num = olCounters.pop();
					olCounters.push(num + 1);
					appendOpeningTag("rifli", attrs);
					output.append(num).append('.').append('\u00A0');
				} else {
					appendOpeningTag("rifli", attrs);
					// The bullet is written only on API 24 and above; older versions get just the
					// opening tag.
					if (Build.VERSION.SDK_INT >= 24) {
						output.append('•').append('\u00A0');
					}
				}
			} else if ("table".equals(localName)) {
				// Writes a spacer and a heading link whose target ends in tableCount, which is
				// then incremented, so the first table gets 0. The cells still follow, shaped by
				// the tr, td and th entries.
				output.append("<smallx5><br><br></smallx5>");
				output.append("<rifh2>");
				output.append("<a href=\"");
				output.append("/redditisfun-popout-");
				output.append(tableCount++);
				output.append("\">[View formatted table]</a></rifh2>");
			} else if ("span".equals(localName)) {
				spanDepth++;
				String spanClass = attrs.getValue("class");
				// StringUtils.split returns null for a null class, and ArrayUtils.contains is
				// false on a null array, so a span without a class is not a spoiler. Only spoiler
				// spans write an opening tag here.
				if (ArrayUtils.contains(StringUtils.split(spanClass), "md-spoiler-text")) {
					spanSpoilerLevel = spanDepth;
					if (isRevealMode()) {
						output.append("<revealspoiler>");
					} else {
						output.append("<spoiler>");
					}
				}
			} else if ("img".equals(localName)) {
				String src = attrs.getValue("src");
				// Outside links the image becomes a link labelled with its file name; inside links only its extension is shown.
				Uri srcUri;
				String fileName;
				String altText;
				// A src ending in photo.jpg gives fileName photo.jpg and altText jpg. A name with
				// no dot gives indexOf -1 plus 1, so the whole name. requireNonNull throws when
				// the URI has no last path segment.
				if (!TextUtils.isEmpty(src) && RedditUrls.isImageUri(srcUri = Uri.parse(src))) {
					fileName = srcUri.getLastPathSegment();
					Objects.requireNonNull(fileName);
					altText = fileName.substring(fileName.indexOf('.') + 1);
				} else {
					fileName = "image";
					altText = "image";
				}
				// linkDepth 0 means the image is not inside any link.
				if (linkDepth == 0) {
					AttributesImpl linkAttrs = new AttributesImpl();
					linkAttrs.addAttribute("", "href", "href", "CDATA", src);
					appendOpeningTag("a", linkAttrs);

					output.append("[").append(fileName).append("]");

					appendClosingTag("a");
				} else {
					output.append("[").append(altText).append("]");
				}
			} else {
				appendOpeningTag(localName, attrs);
			}
		}
	}

	static Spanned toSpanned(String string) {
		// Starts from a fresh CheckedItems, so spoiler states come from its defaults.
		CheckedItems checkedItems = new CheckedItems();
		return toSpannedWithOptions(string, checkedItems);
	}

	private static Spanned toSpannedWithOptions(String string, CheckedItems checkedItems) {
		// del is rewritten first, then the handler pass runs, then rendering.
		string = replaceDeprecatedTags(string);
		String html = convertHtml(string, checkedItems);
		return renderSpanned(html);
	}

	/**
	 * Converts markup to rendered spanned text, preparing pre blocks and
	 * sanitizing the content first.
	 */
	public static Spanned markupToSpanned(String markup) {
		// wrapPreBlocks searches for the escaped pre tags, so it runs on the markup before
		// ContentSanitizer.sanitize.
		String html = wrapPreBlocks(markup);
		html = ContentSanitizer.sanitize(html);
		return toSpanned(html);
	}

	/**
	 * Converts markup to rendered spanned text with spoiler options,
	 * preparing pre blocks and sanitizing the content first.
	 */
	public static Spanned markupToSpannedWithOptions(String markup, CheckedItems checkedItems) {
		String html = wrapPreBlocks(markup);
		html = ContentSanitizer.sanitize(html);
		return toSpannedWithOptions(html, checkedItems);
	}

	/**
	 * Keeps up to five handlers for reuse; acquire returns null when the pool is empty, and
	 * release keeps nothing when the pool is full.
	 */
	private static final androidx.core.util.Pools.SynchronizedPool<SpanTagHandler> spannedPool =
			new androidx.core.util.Pools.SynchronizedPool<>(5);

	private static Spanned renderSpanned(String html) {
		SpanTagHandler handler = spannedPool.acquire();
		if (handler == null) handler = new SpanTagHandler();
		// Called on every handler, new or reused, before it renders.
		handler.reset();
		try {
			if (Build.VERSION.SDK_INT >= 24) {
				// Both calls pass a null image getter; on API 24 and above the legacy mode flag is
				// given explicitly.
				return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, handler);
			} else {
				return Html.fromHtml(html, null, handler);
			}
		} finally {
			// In finally, so the handler goes back to the pool even when fromHtml throws.
			spannedPool.release(handler);
		}
	}

	/**
	 * Unlike markupToSpanned, skips pre-block rewriting and sanitizing.
	 */
	public static Spanned legacyToSpanned(String string) {
		return toSpanned(string);
	}

	public static Spanned legacyToSpannedWithOptions(String string, CheckedItems checkedItems) {
		return toSpannedWithOptions(string, checkedItems);
	}

	/** Replaces {@code <del>} tags with {@code <s>}. */
	private static String replaceDeprecatedTags(String html) {
		// Only the exact lowercase forms without attributes are replaced.
		return html.replace("<del>", "<s>").replace("</del>", "</s>");
	}

	/**
	 * Inside escaped {@code <pre>} blocks, replaces newlines with escaped
	 * {@code <br>} tags and spaces with non-breaking spaces.
	 */
	private static String wrapPreBlocks(String html) {
		// Drops a newline just before the closing code and pre, so it does not become a trailing
		// escaped br.
		html = html.replace("\n&lt;/code&gt;&lt;/pre&gt;", "&lt;/code&gt;&lt;/pre&gt;");
		int idx = html.indexOf("&lt;pre&gt;");
		// Twelve is the length of "&lt;/pre&gt;". Starting at -12 makes the first copy begin at
		// index 0, and each later copy resumes just after a closing tag.
		int previousEnd = -12;
		StringBuilder sb = new StringBuilder();
		// With x&lt;pre&gt;a b&lt;/pre&gt;y, idx is 1 and nidx 15. "x" is copied, the slice has
		// its space replaced, previousEnd becomes 15, and the tail copied from index 27 is "y".
		while (idx != -1) {
			int nidx = html.indexOf("&lt;/pre&gt;", idx);
			// An opening tag with no later closing tag ends the loop; everything after the
			// previous closing tag is then copied unchanged.
			if (nidx == -1) break;
			sb.append(html.substring(previousEnd + 12, idx));
			// The slice runs from the opening tag up to the closing tag. For example, "a\n b"
			// becomes "a&lt;br&gt;", then a non-breaking space, then "b".
			sb.append(html.substring(idx, nidx).replace("\n", "&lt;br&gt;").replace(" ", "\u00a0"));

			sb.append("&lt;/pre&gt;");

			previousEnd = nidx;
			idx = html.indexOf("&lt;pre&gt;", nidx);
		}
		sb.append(html.substring(previousEnd + 12, html.length()));
		return sb.toString();
	}
}
