package com.bumptech.glide.load;

import pool.ArrayPool;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import stream.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import buffers.ByteBufferUtil;

/**
 * Runs a list of {@link ImageHeaderParser}s in order until one of them gives a result.
 * Orientation lookups return -1 when no parser finds one.
 */
public final class a_2 {

  /**
   * Reads the orientation from a file descriptor; the rewinder is rewound before and after
   * each parser.
   */
  public static int a(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder raw,
      final ArrayPool byteArrayPool)
      throws IOException {
    // A new buffered stream is built for each parser and released in finally, even when the parser
    // throws.
    return d(
        parsers,
        new g_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            RecyclableBufferedInputStream is = null;
            try {
              is = new RecyclableBufferedInputStream(
                      new FileInputStream(raw.rewindAndGet().getFileDescriptor()), byteArrayPool);
              return parser.getOrientation(is, byteArrayPool);
            } finally {
              // is stays null if opening the stream failed, so there is nothing to release.
              if (is != null) {
                is.e();
              }
              raw.rewindAndGet();
            }
          }
        });
  }

  /**
   * Reads the orientation from a stream. Streams without mark support are wrapped first, and
   * the stream is reset after each parser.
   */
  public static int b(
      List<ImageHeaderParser> parsers, final InputStream is, final ArrayPool byteArrayPool)
      throws IOException {
    // A null stream returns -1 without consulting any parser.
    if (is == null) {
      return -1;
    }
    // A stream without mark support is wrapped so that reset() can return to the start between
    // parsers.
    final InputStream toUse =
        is.markSupported() ? is : new RecyclableBufferedInputStream(is, byteArrayPool);
    // The mark limit is 5 * 1024 * 1024 = 5,242,880 bytes; a parser that reads past it may make
    // reset() throw IOException, which ends the search.
    toUse.mark(5 * 1024 * 1024);
    return d(
        parsers,
        new g_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(toUse, byteArrayPool);
            } finally {
              // Reset even when the parser throws, so the position is back at the mark; the
              // exception still propagates.
              toUse.reset();
            }
          }
        });
  }

  /**
   * Reads the orientation from a buffer, which is passed to
   * {@link ByteBufferUtil#d(ByteBuffer)} after each parser.
   */
  public static int c(final List<ImageHeaderParser> parsers,
                      final ByteBuffer byteBuffer,
                      final ArrayPool byteArrayPool) throws IOException {
    if (byteBuffer == null) {
      return -1;
    }

    return d(
            parsers,
            new g_2() {
              @Override
              public int a(ImageHeaderParser parser) throws IOException {
                try {
                  return parser.getOrientation(byteBuffer, byteArrayPool);
                } finally {
                  // In finally, so the buffer gets the same treatment whether the parser returns
                  // or throws.
                  ByteBufferUtil.d(byteBuffer);
                }
              }
            });
  }

  /**
   * Parsers run in list order and the first result other than -1 wins, so earlier parsers take
   * precedence. An empty list gives -1, and an IOException from any parser stops the loop before
   * later parsers are tried.
   */
  private static int d(List<ImageHeaderParser> parsers, g_2 callback)
      throws IOException {
    //noinspection ForLoopReplaceableByForEach
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      int result = callback.a(parser);
      // -1 is the shared "not found" value, so no parser can report -1 as a real orientation.
      if (result != -1) {
        return result;
      }
    }
    return -1;
  }

  /**
   * Reads the image type from a file descriptor; the rewinder is rewound before and after
   * each parser.
   */
  public static ImageHeaderParser.ImageType e(
          List<ImageHeaderParser> parsers,
          final ParcelFileDescriptorRewinder rewinder,
          final ArrayPool byteArrayPool)
          throws IOException {
    return h(
            parsers,
            new h_2() {
              @Override
              public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedInputStream is = null;
                try {
                  is = new RecyclableBufferedInputStream(
                          new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                  return parser.getType(is);
                } finally {
                  if (is != null) {
                    is.e();
                  }
                  rewinder.rewindAndGet();
                }
              }
            });
  }

  /**
   * Reads the image type from a stream. Streams without mark support are wrapped first, and
   * the stream is reset after each parser.
   */
  public static ImageHeaderParser.ImageType f(
          List<ImageHeaderParser> parsers, final InputStream is, final ArrayPool byteArrayPool)
          throws IOException {
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    final InputStream toUse =
            is.markSupported() ? is : new RecyclableBufferedInputStream(is, byteArrayPool);
    toUse.mark(5 * 1024 * 1024);
    return h(
            parsers,
            new h_2() {
              @Override
              public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                  return parser.getType(toUse);
                } finally {
                  toUse.reset();
                }
              }
            });
  }

  /**
   * Reads the image type from a buffer, which is passed to
   * {@link ByteBufferUtil#d(ByteBuffer)} after each parser.
   */
  public static ImageHeaderParser.ImageType g(final List<ImageHeaderParser> parsers,
                                              final ByteBuffer byteBuffer)
          throws IOException {
    // A null buffer returns UNKNOWN without consulting any parser.
    if (byteBuffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    return h(
            parsers,
            new h_2() {
              @Override
              public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                  return parser.getType(byteBuffer);
                } finally {
                  ByteBufferUtil.d(byteBuffer);
                }
              }
            });
  }

  /**
   * Same loop for types: the first result other than UNKNOWN wins, and an empty list or no match
   * gives UNKNOWN.
   */
  private static ImageHeaderParser.ImageType h(List<ImageHeaderParser> parsers, h_2 callback)
          throws IOException {
    //noinspection ForLoopReplaceableByForEach
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      ImageHeaderParser.ImageType result = callback.a(parser);
      if (result != ImageHeaderParser.ImageType.UNKNOWN) {
        return result;
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  /**
   * Lets d share one loop across file, stream and buffer sources for orientation; h_2 does the
   * same for image types.
   */
  private interface g_2 {
    int a(ImageHeaderParser parser) throws IOException;
  }

  private interface h_2 {
    ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
  }

}
