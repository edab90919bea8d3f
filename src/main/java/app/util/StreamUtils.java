/*
 * copyStream copies in 8 KB chunks, returns the byte count and leaves both streams open. readAll
 * reads everything as one string using the \A delimiter, returns "" for an empty stream and closes
 * it.
 */
package app.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;

public class StreamUtils {

  public static int copyStream(InputStream input, OutputStream output) throws IOException {
    byte[] buffer = new byte[8192];
    int count = 0;
    int n = 0;
    while (-1 != (n = input.read(buffer))) {
      output.write(buffer, 0, n);
      count += n;
    }
    return count;
  }

  public static String readAll(InputStream inputStream) {
    Scanner s = null;
    try {
      s = new Scanner(inputStream).useDelimiter("\\A");
      return s.hasNext() ? s.next() : "";
    } finally {
      if (s != null) {
        s.close();
      }
    }
  }
}
