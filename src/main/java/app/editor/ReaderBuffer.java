/*
 * Fills the inherited character buffer from a Reader, one character at a time.
 */
package app.editor;

import java.io.IOException;
import java.io.Reader;

public class ReaderBuffer extends CharInput {
    public ReaderBuffer(Reader r) { this.reader = r; }
    public transient Reader reader;
    public void fillUntil(int maxLength) throws InputReadException {
        try {
            // Reads until the buffer holds maxLength plus the lookahead count. An IOException is
            // rethrown wrapped in a ReadException.
            prepare();
            while (charBuf.length < maxLength + lookahead) charBuf.append((char) reader.read());
        } catch (IOException e) {
            throw new ReadException(e);
        }
    }
}
