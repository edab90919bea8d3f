/*
 * Fetches a web page and extracts a title for it. An og:title meta tag in the head wins; otherwise
 * the text of the title element is used. onPreExecute cancels any URI that is not http or https.
 * parseResponse feeds at most 16384 bytes through the TagSoup SAX parser with a TitleHandler. The
 * handler throws StopParsingException as soon as it has an og:title value or reaches the end of
 * the head. parseResponse catches that exception to tidy and return the collected title.
 */
package com.syrevo.android.reddit.submit;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.AppLog;
import app.request.AbstractJsonTask;
import app.request.HttpClients;
import com.google.common.io.ByteStreams;
import org.apache.commons.lang3.StringUtils;
import app.util.TaskExecutors;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class TitleFetchTask extends AbstractJsonTask<String> {
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private static final String LOG_TAG = "a";

    @SuppressWarnings("WeakerAccess")
    public TitleFetchTask(@NonNull Uri uri,
                          @Nullable Activity activity) {
        super(uri, activity, true);
    }

    @Override
    protected void addUserAgent(@NonNull Request.Builder requestBuilder) {
        // Sets the User-Agent header to the value supplied by HttpClients.
        requestBuilder.header("User-Agent", HttpClients.getUserAgent());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // A URI without a scheme yields null here; both comparisons then fail, so it is cancelled
        // like any other non-web scheme.
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            // Do not download any non-standard schemes
            TaskExecutors.cancelTask(this);
        }
    }

    /**
     * Three exits are possible. A StopParsingException returns the whitespace-normalized title or
     * null. Another SAX or IO error is logged and falls through. A document that ends before a
     * closing head tag also falls through. Both fall-through cases return the raw title as
     * collected so far, which can be null.
     */
    @Override
    protected String parseResponse(@NonNull InputStream in) {
        in = new BufferedInputStream(in, 8192);
        // Only read a limited part of the page
        in = ByteStreams.limit(in, 16384L);

        // The handler's title field is the shared state read after parsing in every exit path.
        TitleHandler titleHandler = new TitleHandler();

        try {
            XMLReader parser = XMLReaderFactory.createXMLReader("org.ccil.cowan.tagsoup.Parser");
            parser.setContentHandler(titleHandler);
            parser.parse(new InputSource(in));

        } catch (StopParsingException stopParsingException) {
            // This is how parsing is halted once the head has been read
            if (TextUtils.isEmpty(titleHandler.title)) {
                return null;
            }
            // Every whitespace run becomes one space and the ends are trimmed. For example, "
            // My\n\tPage " becomes "My Page". A title that is only whitespace ends up as null.
            return StringUtils.trimToNull(titleHandler.title.replaceAll("\\s+", " "));
            
        } catch (SAXException | IOException e) {
            AppLog.tagged(LOG_TAG).infoThrowable(e, "Error while trying to parse HTML to locate title");
        }
        return titleHandler.title;
    }

    @SuppressWarnings("WeakerAccess")
    private static class TitleHandler extends DefaultHandler {
        private final Pattern titleSeparatorPattern = Pattern.compile("\\s[\\u00ab\\u00bb\\u2013\\u2014|-]\\s");
        /**
         * inTitleHead turns on at the opening head tag and never turns off. inTitle is true only
         * between a title start tag and its end tag.
         */
        private boolean inTitle, inTitleHead;
        private String title;

        public void characters(char[] chars, int offset, int len) {
            if (!inTitle)
                return;

            String s = new String(chars, offset, len);
            String reverseS = TextUtils.getReverse(s, 0, len).toString();

            String[] split = titleSeparatorPattern.split(reverseS, 1);
            int sLen = split[0].length();
            if (sLen < len / 2) {
                s = new String(chars, offset, len - sLen);
            }

            // SAX may deliver one element's text in several calls, so chunks are appended to the
            // title rather than replacing it.
            title = (title != null) ? title+s : s;
        }

        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            super.endElement(uri, localName, qName);

            // Ending the head throws to abort the parse at once. The bytes after the head are
            // never parsed.
            if ("head".equalsIgnoreCase(localName)) {
                // Reached the end of the head, stop parsing
                throw new StopParsingException();
            } else if ("title".equalsIgnoreCase(localName)) {
                // Any characters outside of this tag are not our title, stop looking
                inTitle = false;
            }
        }

        /**
         * Meta and title tags count only after a head tag has opened. Before that, the only thing
         * checked is whether the head is opening.
         */
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws StopParsingException {
            if (inTitleHead) {
                if ("meta".equalsIgnoreCase(localName)) {
                    boolean foundProperty = false;
                    String content = null;
                    String attrName;
                    String attrVal;

                    int numAttrs = attributes.getLength();
                    for (int i = 0; i < numAttrs; i++) {
                        attrName = attributes.getLocalName(i);
                        // Both property="og:title" and name="og:title" are accepted.
                        if (("property".equalsIgnoreCase(attrName) || "name".equalsIgnoreCase(attrName))
                                && "og:title".equalsIgnoreCase(attributes.getValue(i))) {
                            // This handles attributes in either order. For <meta content="X"
                            // property="og:title">, content is remembered first and used once the
                            // property matches. With property first, foundProperty makes the later
                            // content attribute win. Either way, the og:title value replaces any
                            // title text collected so far.
                            if (content != null) {
                                // The content attribute came before the og:title property
                                title = content;
                                throw new StopParsingException();
                            }
                            foundProperty = true;
                            
                        } else if ("content".equalsIgnoreCase(attrName)) {
                            attrVal = attributes.getValue(i);
                            content = attrVal;

                            if (foundProperty) {
                                title = attrVal;
                                throw new StopParsingException();
                            }
                        }
                    }
                } else if ("title".equalsIgnoreCase(localName)) {
                    inTitle = true;
                }
            } else if ("head".equalsIgnoreCase(localName)) {
                inTitleHead = true;
            }
        }
    }
    
    /**
     * This extends SAXException so it can pass out of parser.parse. Because it is a subclass, its
     * catch clause must come before the general SAXException catch in parseResponse.
     */
    @SuppressWarnings("WeakerAccess")
    private static class StopParsingException extends SAXException {}
}
