package bytes;

/**
 * An alternative implementation of {@link java.io.ByteArrayOutputStream} that supports
 * storing data in distinct buffers (i.e. chunks) internally while avoiding frequently reallocating
 * its internal buffer.
 */
public class ChunkedByteArrayOutputStream extends ChunkedOutputStream {

    /**
     * Creates a new byte array output stream. The buffer capacity is
     * initially 1024 bytes, though its size increases if necessary.
     */
    public ChunkedByteArrayOutputStream() {
        // Default first segment of 1024 bytes.
        this(1024);
    }

    /**
     * Creates a new byte array output stream, with a buffer capacity of
     * the specified size, in bytes.
     *
     * @param size  the initial size.
     * @exception IllegalArgumentException if size is negative.
     */
    public ChunkedByteArrayOutputStream(final int size) {
        super();
        if (size < 0) {
            throw new IllegalArgumentException("Negative initial size: "
                    + size);
        }
        // Sets up the first segment under the same lock the synchronized methods use, so they see
        // it from other threads. A size of 0 works: the first write moves to a new segment of at
        // least one byte.
        synchronized (this) {
            addSegment(size);
        }
    }

    /**
     * Creates a newly allocated byte array. Its size is the current
     * size of this output stream and the valid contents of the buffer
     * have been copied into it.
     *
     * @return  the current contents of this output stream, as a byte array.
     */
    @Override
    public synchronized byte[] toByteArray() {
        // Returns the shared empty array when nothing has been written.
        return buildArray();
    }

    /**
     * Writes the specified byte to this byte array output stream.
     *
     * @param   b   the byte to be written.
     */
    @Override
    public synchronized void write(final int b) {
        writeByte(b);
    }

    /**
     * Writes <code>len</code> bytes from the specified byte array
     * starting at offset <code>off</code> to this byte array output stream.
     *
     * @param   b     the data.
     * @param   off   the start offset in the data.
     * @param   len   the number of bytes to write.
     */
    @Override
    public void write(final byte[] b, final int off, final int len) {
        // The (off + len) < 0 test catches int overflow. Example: off 1 and len Integer.MAX_VALUE
        // sum to a negative value.
        if ((off < 0) || (off > b.length) || (len < 0) ||
            ((off + len) > b.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            // Zero-length writes return without taking the lock.
            return;
        }
        synchronized (this) {
            writeBytes(b, off, len);
        }
    }
}
