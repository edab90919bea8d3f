/*
 * Counterpart to DataReader: writes values to a buffered DataOutputStream in the same layout, with
 * count-prefixed arrays and lists using -1 for null, and nullable boxed values preceded by a
 * boolean null flag. Bytes reach the underlying stream only when the buffer fills or on close, so
 * close must run for the output to be complete. writeItems writes every class name before any item
 * state, so the reader can know all the classes before it reads the first item.
 */
package app.serial;

import androidx.annotation.Nullable;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public final class DataWriter {
    private DataOutputStream out;

    public DataWriter(OutputStream out) {
        // Buffering means nothing is guaranteed written until close flushes it.
        this.out = new DataOutputStream(new BufferedOutputStream(out, 8192));
    }

    public void close() throws IOException {
        if (out != null) {
            out.close();
            // Nulling the stream makes a second close a no-op.
            out = null;
        }
    }

    public void writeBooleans(boolean[] val) throws IOException {
        // A null array is not supported here: val.length throws NullPointerException, and
        // readBooleans has no -1 case either.
        writeInt(val.length);
        for (boolean b : val) {
            out.writeBoolean(b);
        }
    }

    public void writeByte(byte val) throws IOException {
        out.writeByte(val);
    }

    public void writeInt(int val) throws IOException {
        out.writeInt(val);
    }

    public void writeLong(long val) throws IOException {
        out.writeLong(val);
    }

    public void writeLongArray(@Nullable long[] val) throws IOException {
        if (val == null) {
            // -1 is read back as null by readLongArray.
            writeInt(-1);
            return;
        }
        writeInt(val.length);
        for (long item : val) {
            out.writeLong(item);
        }
    }
    
    public void writeNullableBoolean(@Nullable Boolean val) throws IOException {
        // The flag is true for null. For example, Boolean.FALSE writes false then false, while
        // null writes a single true.
        out.writeBoolean(val == null);
        if (val != null) out.writeBoolean(val);
    }
    
    public void writeNullableDouble(@Nullable Double val) throws IOException {
        out.writeBoolean(val == null);
        if (val != null) out.writeDouble(val);
    }
    
    public void writeNullableLong(@Nullable Long val) throws IOException {
        out.writeBoolean(val == null);
        if (val != null) out.writeLong(val);
    }
    
    public <T extends Persistable> void writeItems(@Nullable ArrayList<T> val) throws IOException {
        if (val == null) {
            writeInt(-1);
            return;
        }
        // Count first, then all N class names, then each item's state in the same order, which is
        // exactly what readItems expects.
        writeInt(val.size());
        for (T item : val) {
            // getName gives the binary name that Class.forName in readItems can load.
            writeString(item.getClass().getName());
        }
        for (T item : val) {
            item.writeTo(this);
        }
    }

    public void writeString(String val) throws IOException {
        if (val == null) {
            // Null is stored as an empty string, so after a read-back null and "" cannot be told
            // apart.
            out.writeUTF("");
            return;
        }
        // writeUTF throws UTFDataFormatException if the modified UTF-8 encoding exceeds 65535
        // bytes.
        out.writeUTF(val);
    }

    public void writeStringArray(@Nullable String[] val) throws IOException {
        if (val == null) {
            writeInt(-1);
            return;
        }
        writeInt(val.length);
        for (String item : val) {
            // Elements go straight to writeUTF, so a null element throws NullPointerException
            // instead of becoming "" as it would in writeStringList.
            out.writeUTF(item);
        }
    }

    public void writeStringList(@Nullable ArrayList<String> val) throws IOException {
        if (val == null) {
            writeInt(-1);
            return;
        }
        final int N = val.size();
        writeInt(N);
        for (int i = 0; i < N; i++) {
            // writeString turns null elements into empty strings.
            writeString(val.get(i));
        }
    }
}
