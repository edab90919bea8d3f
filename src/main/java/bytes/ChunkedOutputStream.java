/*
 * Base class for an output stream that keeps written bytes in a growing list of byte arrays, so
 * existing data is never copied on growth. count is the total number of bytes written,
 * currentSegment takes new writes, and segmentStart is the absolute position of its first byte. A
 * subclass must call addSegment before any write, because both write helpers read currentSegment.
 * buildArray joins the segments into one array of count bytes.
 */
package bytes;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public abstract class ChunkedOutputStream extends OutputStream {
    private static final byte[] EMPTY_BYTES = new byte[0];

    private final List<byte[]> segments = new ArrayList<>();
    protected int count;
    private byte[] currentSegment;
    private int segmentIndex, segmentStart;
    private boolean expandable = true;

    protected void addSegment(final int minSize) {
        if (segmentIndex < segments.size() - 1) {
            segmentStart += currentSegment.length;
            segmentIndex += 1;
            currentSegment = segments.get(segmentIndex);
            return;
        }

        int newSize;
        if (currentSegment == null) {
            newSize = minSize;
            segmentStart = 0;
        } else {
            // Each new segment is at least double the previous one. minSize is an absolute
            // position, so subtracting the old segmentStart gives a size that covers all of a
            // pending write.
            newSize = Math.max(currentSegment.length << 1, minSize - segmentStart);
            segmentStart += currentSegment.length;
        }

        segmentIndex += 1;
        currentSegment = new byte[newSize];
        segments.add(currentSegment);
    }

    public abstract byte[] toByteArray();

    @Override
    public void close() {}

    @Deprecated
    @Override
    public String toString() {
        return new String(toByteArray(), Charset.defaultCharset());
    }

    protected byte[] buildArray() {
        if (count == 0) {
            return EMPTY_BYTES;
        }

        int position = 0;
        final var result = new byte[count];
        var remainingBytes = count;
        // Every earlier segment is filled to its end before a new one is added, so copying
        // min(length, remaining) from each segment in order works. For example, segments of 4 and
        // 8 bytes with count 7 copy 4 bytes and then 3.
        for (final var segment : segments) {
            final int chunk = Math.min(segment.length, remainingBytes);
            System.arraycopy(segment, 0, result, position, chunk);
            position += chunk;
            remainingBytes -= chunk;

            if (remainingBytes == 0) {
                break;
            }
        }

        return result;
    }

    protected void writeByte(final int b) {
        int cursorPos = count;
        int bufferPos = cursorPos - segmentStart;
        if (bufferPos == currentSegment.length) {
            addSegment(cursorPos + 1);
            bufferPos = 0;
        }
        currentSegment[bufferPos] = (byte) b;
        count++;
    }

    protected void writeBytes(final byte[] bytes, final int offset, final int len) {
        int cursorPos = count;
        int endCursor = cursorPos + len;
        int bufferPos = cursorPos - segmentStart;
        // This loop runs at most twice. For example, with a 4-byte segment holding 3 bytes, a
        // 10-byte write copies 1 byte. It then calls addSegment(13), which allocates max(8, 13) =
        // 13 bytes, and copies the last 9 bytes.
        for (int remainingBytes = len; remainingBytes > 0;) {
            final int chunkSize = Math.min(remainingBytes, currentSegment.length - bufferPos);
            System.arraycopy(bytes, offset + len - remainingBytes, currentSegment, bufferPos, chunkSize);
            remainingBytes -= chunkSize;
            if (remainingBytes > 0) {
                addSegment(endCursor);
                bufferPos = 0;
            }
        }

        count = endCursor;
    }
}
