/*
 * Each write is passed through URLEncoder and the encoded bytes are forwarded to the wrapped
 * stream, so one input byte can grow to three output bytes. Incoming bytes are first turned into a
 * String using the platform default charset.
 */
package app.imgur;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * URL-encodes everything written to it before passing it on to the wrapped stream.
 */
public class UrlEncodingOutputStream extends FilterOutputStream {

    /**
     * Constructs a UrlEncodingOutputStream on {@code out}.
     */
    public UrlEncodingOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(int b) throws IOException {
        // A single byte becomes a one-character string; for example '/' is written as "%2F" and a
        // space as "+".
        String string = new String(new byte[] { (byte) b });
        String urlEncodedString = URLEncoder.encode(string, "UTF-8");
        out.write(urlEncodedString.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void write(byte[] b) throws IOException {
        String byteString = new String(b);
        String urlEncodedString = URLEncoder.encode(byteString, "UTF-8");
        out.write(urlEncodedString.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        String byteString = new String(b, off, len);
        String urlEncodedString = URLEncoder.encode(byteString, "UTF-8");
        out.write(urlEncodedString.getBytes(StandardCharsets.UTF_8));
    }

}
