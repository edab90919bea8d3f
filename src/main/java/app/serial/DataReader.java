/*
 * Reads the binary layout that DataWriter produces, through a buffered DataInputStream. The layout
 * has raw ints and longs, modified-UTF strings, arrays and lists prefixed by an int count where -1
 * marks null, and nullable boxed values preceded by a boolean that is true for null. readItems
 * rebuilds Persistable objects by reflection, and each object then calls back into this reader for
 * its own fields. Calls must mirror the order of the matching writes, because nothing in the
 * stream marks where one field ends. After close nulls the stream, the reader must not be used
 * again.
 */
package app.serial;

import app.log.AppLog;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.util.AppLogger;

public final class DataReader {
    private DataInputStream in;

    public DataReader(InputStream in) {
        // The 8192-byte buffer lets the many small fixed-width reads be served from memory instead
        // of the underlying stream.
        this.in = new DataInputStream(new BufferedInputStream(in, 8192));
    }

    public void close() throws IOException {
        if (in != null) {
            in.close();
            in = null;
        }
    }

    public void readBooleans(boolean[] val) throws IOException {
        // The count comes from the stream, so the caller's array must hold at least N entries or
        // an ArrayIndexOutOfBoundsException is thrown; there is no -1 null case here.
        final int N = in.readInt();
        for (int i=0; i<N; i++) {
            val[i] = in.readBoolean();
        }
    }

    public byte readByte() throws IOException {
        return in.readByte();
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public long readLong() throws IOException {
        return in.readLong();
    }

    public long[] readLongArray() throws IOException {
        int val = in.readInt();
        // -1 is the null marker written by writeLongArray; any other value is the element count.
        if (val == -1) return null;
        final int N = val;
        long[] res = new long[N];
        for (int i=0; i<N; i++) {
            res[i] = in.readLong();
        }
        return res;
    }
    
    public Boolean readNullableBoolean() throws IOException {
        // The null flag is read first; only when it is false does a second boolean carry the
        // value, so null costs one byte and a value costs two.
        return in.readBoolean() ? null : in.readBoolean();
    }
    
    public Double readNullableDouble() throws IOException {
        return in.readBoolean() ? null : in.readDouble();
    }
    
    public Long readNullableLong() throws IOException {
        return in.readBoolean() ? null : in.readLong();
    }

    /**
     * All class names come first, then each item's state in the same order. Each class needs a
     * public no-arg constructor. Items that cannot be instantiated are logged and reading stops
     * with an IOException, since their state cannot be skipped.
     */
    public <T extends Persistable> ArrayList<T> readItems() throws IOException, ClassNotFoundException {
        // -1 means writeItems was given a null list, so null is returned rather than an empty
        // list.
        int val = readInt();
        if (val == -1) return null;
        final int N = val;
        ArrayList<String> classNames = new ArrayList<>(N);
        for (int i=0; i<N; i++) {
            classNames.add(readString());
        }
        ArrayList<T> obj = new ArrayList<>(N);
        for (int i=0; i<N; i++) {
            try {
                AppLog.verbose("reading package item %d of %d", i, N);
                // An unknown class name is not caught below; it leaves as ClassNotFoundException,
                // while instantiation failures are wrapped in IOException.
                final T item = (T) Class.forName(classNames.get(i)).newInstance();
                item.readFrom(this);
                obj.add(item);
            } catch (IllegalAccessException | InstantiationException e) {
                AppLogger.logException(e);
                throw new IOException(e);
            }
        }
        return obj;
    }

    public String readString() throws IOException {
        // writeString stores null as an empty string, so this returns "" for both, never null.
        return in.readUTF();
    }

    public String[] readStringArray() throws IOException {
        int N = in.readInt();
        // -1 is the null marker from writeStringArray.
        if (N == -1) return null;
        String[] res = new String[N];
        for (int i=0; i<N; i++) {
            res[i] = readString();
        }
        return res;
    }

    public void readStringList(ArrayList<String> outVal) throws IOException {
        int N = readInt();
        // Strings are appended to outVal without clearing it; on the -1 null marker, outVal is
        // left unchanged.
        if (N == -1) return;
        for (; N>0; N--) {
            outVal.add(readString());
        }
    }
}
