package app.editor;

import java.util.Hashtable;

/**
 * Base class of the character scanners.
 */
public abstract class ScannerBase implements TokenSource {

    public CharBuilder inputBuffer;
    /**
     * Note: appendChar checks caseSensitive, while lookahead and setCaseSensitive use
     * ignoreWhitespace for case handling.
     */
    public boolean caseSensitive = true;
    public Class tokenClass;
    public boolean ignoreWhitespace = true;
    public boolean trackLines = true;
    public Hashtable literals;
    public ScanToken saveConsumer = null;
    public LiteralKey literalsKey;
    public ScanState state;
    public boolean finished = false;

    public ScannerBase() {
        inputBuffer = new CharBuilder();
        literalsKey = new LiteralKey(this);
        setTokenClass("app.editor.ScanToken");
    }

    public ScannerBase(ScanState state) {
        this();
        this.state = state;
    }

    /**
     * Append a character to the token buffer
     */
    public void appendChar(char input) {
        // With caseSensitive false no text is collected at all.
        if (caseSensitive) {
                inputBuffer.append(input);
        }
    }

    /**
     * Consume a character from input
     */
    public void consume() throws InputReadException {
        // Text is only collected at buffer position zero; the appended char follows the same case
        // rule as lookahead.
        if (state.bufferPos == 0) {
            if (ignoreWhitespace) {
                appendChar(lookahead(1));
            } else {
                appendChar(state.reader.peek(1));
            }
            state.column++;
        }
        state.reader.consume();
    }

    /**
     * Whether line tracking is enabled.
     */
    public final boolean isTrackingLines() {
        return trackLines;
    }

    /**
     * Gets the line.
     */
    public int getLine() {
        return state.line;
    }

    /**
     * Gets the text.
     */
    public String getText() {
        return inputBuffer.toString();
    }

    /**
     * Create a token of specified type
     */
    public ScanToken makeToken(int type) {
        try {
            // Uses reflection, so the token class needs an accessible no-argument constructor.
            ScanToken token = (ScanToken) tokenClass.newInstance();
            token.setType(type);
            token.setColumn(state.column);
            token.setLine(state.line);

            return token;
        } catch (InstantiationException iex) {
            panic("can't instantiate token: " + tokenClass);
        } catch (IllegalAccessException ex) {
            panic("Token class is not accessible" + tokenClass);
        }
        // Reached only if panic returns, which it does not since it exits the process.
        return ScanToken.INVALID;
    }

    /**
     * Gets the column.
     */
    public int getColumn() {
        return state.column;
    }

    /**
     * Gets the current position of the input.
     */
    public int getPosition() {
        return state.reader.getPosition();
    }

    /**
     * Match a single character.
     */
    public void match(char c) throws CharMismatchException, InputReadException {
        if (lookahead(1) != c) {
            throw new CharMismatchException(lookahead(1), c, false, this);
        }
        consume();
    }

    /**
     * Match a character from a set of characters.
     */
    public void matchSet(LongBitSet b) throws CharMismatchException, InputReadException {
        if (!b.get(lookahead(1))) {
            throw new CharMismatchException(lookahead(1), b, false, this);
        }
        consume();
    }

    /**
     * The lexer calls when it wants to match a string
     */
    public void matchString(String s) throws CharMismatchException, InputReadException {
        int len = s.length();
        for (int i = 0; i < len; i++) {
            // Consumes characters as it goes, so a mismatch leaves the earlier ones consumed.
            if (lookahead(1) != s.charAt(i)) {
                throw new CharMismatchException(lookahead(1), s.charAt(i), false, this);
            }
            consume();
        }
    }

    /**
     * Match a character in the given range.
     */
    public void matchRange(char c1, char c2) throws CharMismatchException, InputReadException {
        if (lookahead(1) < c1 || lookahead(1) > c2) {
            throw new CharMismatchException(lookahead(1), c1, c2, false, this);
        }
        consume();
    }

    /**
     * Increment the current column
     */
    public void incrementColumn() {
        state.column++;
    }

    /**
     * Cause the lexer to panic, when a serious error occurs
     */
    public void panic(String s) {
        System.err.println("CharScanner; panic: " + s);
        // Ends the whole program, not just the scan.
        System.exit(1);
    }

    /**
     * Reset the text in the buffer
     */
    public void resetText() {
        inputBuffer.setLength(0);
    }

    public void pushBack(int n) {
        state.reader.rewind(n);
    }

    /**
     * Set the case sensitivity of the literals
     */
    public void setCaseSensitive(boolean _caseSensitive) {
        // Stores into ignoreWhitespace, which is the flag lookahead uses to decide on lowering
        // case.
        ignoreWhitespace = _caseSensitive;
    }

    /**
     * Set the class used to create tokens.
     */
    public void setTokenClass(String cl) {
        try {
            tokenClass = Class.forName(cl);
        } catch (ClassNotFoundException ce) {
            panic("ClassNotFoundException: " + cl);
        }
    }

    /**
     * See if the current text matches any defined literals
     * token symbol.
     */
     public int testLiteral(int def) {
         // The shared key is overwritten on each call, so calls must not overlap. The literals
         // table must be set first.
         literalsKey.set(inputBuffer.getChars(), inputBuffer.getLength());
         Integer i = (Integer)literals.get(literalsKey);
         if (null != i) {
                 def = i.intValue();
         }
         return def;
     }

    /**
     * Returns the next token.
     */
    public abstract ScanToken nextToken() throws TokenReadException;

    /**
     * This method should be supplied by the user
     */
     public void reportError() throws TokenReadException, InputReadException {
         // Just do nothing
     }

    /**
     * Return a character found in the input buffer relative
     * to the current position. lookahead(1) is the 1st
     * caracted after the current one ; lookahead(2) is
     * the 2nd chareacter after the current one, and so on.
     */
    public char lookahead(int i) throws InputReadException {
        if (ignoreWhitespace) {
            return state.reader.peek(i);
        }
        // Letters are lowered only when case is ignored.
        return toLowerCaseChar(state.reader.peek(i));
    }

    /**
     * return a char
     */
    public char toLowerCaseChar(char input) {
        return Character.toLowerCase(input);
    }
}
