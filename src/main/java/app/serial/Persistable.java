package app.serial;

import java.io.IOException;

/**
 * DataReader.readItems creates implementations reflectively, so each needs a public no-arg
 * constructor. readFrom must consume fields in exactly the order writeTo produced them.
 */
public interface Persistable {
    /**
     * Reads the state of the object from the {@code Reader} argument.
     * The object should set its state just as it was when it was written.
     *
     * @param in
     *         the {@code Reader} from which to read object state.
     *
     * @throws IOException
     *         if an I/O error occurs.
     */
    void readFrom(DataReader in) throws IOException, ClassNotFoundException;

    /**
     * Writes the state of the object to the {@code Writer} argument.
     *
     * @param out
     *         the {@code Writer} to which to write object state.
     *
     * @throws IOException
     *         if an I/O error occurs.
     */
    void writeTo(DataWriter out) throws IOException;
}
