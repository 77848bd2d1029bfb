/*
 * Splices other files into a byte stream wherever the text holds a tag like <@INLINE "name">. A
 * circular buffer keeps a lookahead window of the source: the constructor preloads up to 63 bytes,
 * and each byte taken out is replaced by one more from the source. When a '<' comes out,
 * shouldBeInlined inspects the window. On a match, getFileNameAndCutTag consumes the tag and
 * refills the window by as many bytes, the Template opens the named file, and a nested instance
 * serves that file's bytes until it ends.
 */
package kti.xml.servlet;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import kti.xml.servlet.template.ServerUnaccessibleException;
import kti.xml.servlet.template.Template;
import kti.xml.servlet.utils.ExceptionHandler;
import kti.xml.servlet.xmlstream.CircularBufferFullException;
import kti.xml.servlet.xmlstream.CircularByteBuffer;

public class WWInlineInputStream extends FilterInputStream {

  CircularByteBuffer circBuffer = new CircularByteBuffer(1024);
  Template template;

  WWInlineInputStream embeddedStream;

  boolean caching;

  /**
   * A read error during preload counts as end of stream, which leaves a shorter window.
   */
  public WWInlineInputStream(InputStream theStream, Template tmpl) {
    super(theStream);
    template = tmpl;
    try {
      for (int i = 0; i < 63; i++) {
        int b;
        try {
          b = super.read();
        } catch (IOException e) {
          b = -1;
        }

        if (b == -1)
          break;
        circBuffer.write((byte) b);
      }
    } catch (CircularBufferFullException e) {
      System.out.println("Internal WW Inline Input Stream error.");
      e.printStackTrace();
    }
  }

  public void fillCircBuffer() throws IOException, CircularBufferFullException {
    int b = super.read();
    if (b != -1)
      circBuffer.write((byte) b);
  }

  public String getFileNameAndCutTag() {
    byte b[] = new byte[circBuffer.bytesToRead()];
    int bi = 0;
    int i = 0;
    while (bi != 62) {
      bi = circBuffer.read();
      if (bi == -1)
        break;
      b[i] = (byte) bi;
      i++;
    }
    try {
      for (int k = 0; k < i; k++)
        fillCircBuffer();
    } catch (Exception e) {
      ExceptionHandler.handleException(e, "WWInlineInputStream internal error.");
    }
    String s = new String(b);
    int indQuot1 = s.indexOf('\"');
    int indQuot2 = s.indexOf('\"', indQuot1 + 1);
    if ((indQuot1 == -1) || (indQuot2 == -1))
      return "";

    String fileName = s.substring(indQuot1 + 1, indQuot2);
    return fileName;
  }

  public int read() throws IOException {

    int res = -1;
    if (embeddedStream != null)
      res = embeddedStream.read();

    if (res != -1)
      return res;

    // Here we have to be eventually anhi inlined file
    if (embeddedStream != null)
      embeddedStream.close();
    embeddedStream = null;

    // The byte is taken before the refill, so the window stays the same distance ahead; res is -1
    // once the window is empty.
    res = circBuffer.read();
    try {
      fillCircBuffer();
    } catch (CircularBufferFullException e) {
      ExceptionHandler.handleException(e, "WWInlineInputStream internal error.");
    }

    char c = (char) res;

    // Should be the character inlined?
    if (c == '<')
      if (shouldBeInlined()) {
        try {
          // Recursing drops the '<' and returns the inlined file's first byte; an empty file just
          // lets reading continue after the tag.
          embeddedStream = new WWInlineInputStream(template.getFileStream(getFileNameAndCutTag()), template);
          return read();
        } catch (ServerUnaccessibleException se) {
          ExceptionHandler.handleException(se, "WWInlineInputStream internal error.");
          // the tag is cut already: reading goes on after it, without its '<'
          return read();
        }
      }
    return res;
  }

  /**
   * Goes byte by byte through read() so tags are inlined here too; an IOException after the first
   * byte returns the count so far.
   */
  public int read(byte[] b, int off, int len) throws IOException {
    if (len <= 0)
      return 0;
    int c = read();
    if (c == -1)
      return -1;
    b[off] = (byte) c;
    int i = 1;
    try {
      for (; i < len; i++) {
        c = read();
        if (c == -1)
          return i;
        if (b != null)
          b[off + i] = (byte) c;
      }
    } catch (IOException ee) {
    }
    return i;
  }

  public void close() throws IOException {
    if (embeddedStream != null)
      embeddedStream.close();
    super.close();
  }

  public boolean shouldBeInlined() {
    circBuffer.copyReset();
    int c = circBuffer.bytesToCopy();
    byte b[] = new byte[c];
    for (int i = 0; i < c; i++) {
      int bi = circBuffer.copy();
      if (bi == -1)
        break;
      b[i] = (byte) bi;
    }
    String s = new String(b);
    int indSpace = s.indexOf(' ');
    int indGreater = s.indexOf('>');
    int indQuot1 = s.indexOf('\"');
    int indQuot2;
    if (indQuot1 != -1)
      indQuot2 = s.indexOf('\"', indQuot1 + 1);
    else
      indQuot2 = -1;

    if ((indSpace == -1) || (indGreater == -1) || (indQuot1 == -1) || (indQuot2 == -1))
      return false;

    if (indQuot2 >= indGreater)
      return false;
    if (indGreater < 8)
      return false;
    if (!s.substring(0, 7).equals("@INLINE"))
      return false;

    // from now on the conditions for the inline should be satisfied

    String fileName = s.substring(indQuot1 + 1, indQuot2);

    if (fileName.equals(""))
      return false;

    // Now we have the inlined file name

    return true;
  }
}
