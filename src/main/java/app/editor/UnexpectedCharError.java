/*
 * Scanner exception for a single unexpected character that records the character, file name and
 * line. getMessage reports the character instead of the "NoViableAlt" text passed to the
 * superclass.
 */
package app.editor;

/** Represents an unexpected character */
public class UnexpectedCharError extends ScannerException {

    public char unexpectedChar;

    public UnexpectedCharError(char unexpectedChar, String fileName, int line) {
        super("NoViableAlt");

        this.unexpectedChar = unexpectedChar;

        this.line = line;
        this.fileName = fileName;
    }

    public String getMessage() {
        return "unexpected char: " + unexpectedChar;
    }
}
