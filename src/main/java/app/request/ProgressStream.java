/*
 * Counts the bytes that pass through a wrapped input stream and fires a "progress" property
 * change, from the old count to the new one, each time a read returns data. The content length is
 * only kept for callers to read back.
 */
package app.request;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that tells its listeners the number of bytes read so far, as a Long
 * "progress" property.
 */
public class ProgressStream extends FilterInputStream {
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private final long contentLength;
    private long bytesRead;

    public ProgressStream(InputStream in, long contentLength) {
        super(in);
        this.contentLength = contentLength;
    }

    public void addListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public long getContentLength() {
        return contentLength;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b != -1) {
            advance(1);
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int n = super.read(buffer, offset, count);
        // End of stream (-1) and empty reads (0) leave the count unchanged and fire nothing.
        if (n > 0) {
            advance(n);
        }
        return n;
    }

    private void advance(long n) {
        long old = bytesRead;
        bytesRead += n;
        // Old and new always differ because n is positive, so the event is not dropped as equal;
        // after reads of 100 and then 50 bytes the events go 0 to 100, then 100 to 150.
        support.firePropertyChange("progress", (Long) old, (Long) bytesRead);
    }
}
