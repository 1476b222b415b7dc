package text.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A buffered reader that allows line terminators to be recognized. Line
 * terminators can be line feed or carriage return followed by line feed (\r\n).
 */
public class LineReader implements Closeable {

    /**
     * Kept as ints so they compare directly with buffer bytes widened to int.
     */
    private static final int LF = (byte)'\n';
    private static final int CR = (byte)'\r';

    public final InputStream stream;
    public final Charset charset;

    public byte[] buffer;
    public int pos;
    public int end;

    public LineReader(InputStream stream, Charset charset) {
        this(stream, 8 * 1024, charset);
    }

    public LineReader(InputStream stream, int capacity, Charset charset) {
        if (stream == null || charset == null) {
            throw new NullPointerException();
        }

        if (capacity <= 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }

        // Only StandardCharsets.US_ASCII is accepted.
        if (!charset.equals(StandardCharsets.US_ASCII)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.stream = stream;
        this.charset = charset;
        this.buffer = new byte[capacity];
    }

    /**
     * Reads new input data into the buffer. Call only with the lock.
     */
    public final void fill() throws IOException {
        // This overwrites the buffer from index 0, so callers must first copy any unread bytes
        // between pos and end. At end of stream it throws and leaves pos and end unchanged.
        int result = stream.read(buffer, 0, buffer.length);
        if (result == -1) {
            throw new EOFException();
        }
        pos = 0;
        end = result;
    }

    /**
     * True only when fill() threw during a multi-chunk read, because end is set to -1 just before
     * that call.
     */
    public boolean isEof() {
        return end == -1;
    }

    /**
     * Closes this reader. This implementation closes the buffered source reader
     * and releases the buffer. Nothing is done if this reader has already been
     * closed.
     *
     * @throws IOException
     *             if an error occurs while closing this reader.
     */
    @Override
    public void close() throws IOException {
        // Locks on the stream so close and readLine never interleave. A null buffer marks the
        // reader closed, so a second call does nothing.
        synchronized (stream) {
            if (buffer != null) {
                buffer = null;
                stream.close();
            }
        }
    }

    /**
     * Reads the next line of text from this reader. A line is represented by
     * zero or more characters followed by {@code '\n'} or {@code "\r\n"}.
     * The string does not include the newline sequence.
     *
     * @return the contents of the line.
     * @throws IOException
     *             if this reader is closed, the end of the stream is reached
     *             or some other I/O error occurs.
     */
    public String readLine() throws IOException {
        synchronized (stream) {
            // Are we still open?
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }

            // Do we need to fill the buffer? We call this directly rather
            // than relying on the fallthrough in the next fast-path routine
            // because usually the buffer is empty in this call
            if (pos >= end) {
                fill();
            }

            // Search for LF in what's presently in the buffer
            for (int i = pos; i != end; ++i) {
                if (buffer[i] == LF) {
                    // A CR right before the LF in the same chunk is dropped. For example, the
                    // bytes "ab\r\n" give "ab".
                    int cutoff = ((i != pos) && (buffer[i - 1] == CR)) ? i - 1
                            : i;
                    String res = new String(buffer, pos, cutoff - pos, charset.name());
                    // The next call resumes just past the LF.
                    pos = i + 1;
                    return res;
                }
            }

            // We didn't find a LF in what we have.
            ByteArrayOutputStream out = new ByteArrayOutputStream(
                    end - pos + 80) {
                @Override
                public String toString() {
                    int length = count;
                    // A trailing CR is stripped here, which covers a CR at the end of one chunk
                    // whose LF starts the next.
                    if (length > 0 && buf[length - 1] == CR)
                        length--;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        // Shouldn't happen
                        throw new AssertionError(e);
                    }
                }
            };
            do {
                // The leftover bytes are saved before fill() overwrites the buffer.
                out.write(buffer, pos, end - pos);
                // Mark the end of stream in case fill() throws
                end = -1;
                fill();
                for (int i = pos; i != end; ++i) {
                    if (buffer[i] == LF) {
                        if (i != pos) {
                            out.write(buffer, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            } while (true);
        }
    }

    public static Charset getCharset(LineReader reader) {
        return reader.charset;
    }
}
