/*
 * Turns script text into tokens. nextToken calls scan repeatedly, throwing away the INVALID_TYPE
 * results that blanks, newlines and comments produce. It returns the first real token, stamped
 * with the line and column where that token started. scan decides by the first character, using
 * lookahead(1) to lookahead(3), and consumes the characters of one token. Only the newline branch
 * advances state.line, and it also resets the column.
 */
package app.editor;

import java.io.StringReader;

/**
 * The scanner of the script language: numbers (1, 2.5, 1e-3), strings in double quotes, names
 * (letters, digits and _, or starting with #: #, #1, #2), the operators + - * / ^ = := -> == ~= !=
 * <> < <= > >= and the marks ( ) [ ] , ; . Blanks and // comments up to the end of the line are
 * skipped.
 */
public class ScriptLexer extends ScannerBase {

	public static final int NUMBER = 4, STRING = 5, NAME = 6, LPAREN = 7, RPAREN = 8, LBRACKET = 9,
			RBRACKET = 10, COMMA = 11, SEMI = 12, PLUS = 13, MINUS = 14, STAR = 15, SLASH = 16, CARET = 17,
			ASSIGN = 18, DEFINE = 19, ARROW = 20, EQUAL = 21, APPROX = 22, NOT_EQUAL = 23, DIFFERENT = 24,
			LESS = 25, LESS_EQUAL = 26, GREATER = 27, GREATER_EQUAL = 28;

	/** The name of the script, for the messages. */
	public final String fileName;

	public ScriptLexer(String text, String fileName) {
		super(new ScanState(new ReaderBuffer(new StringReader(text))));
		this.fileName = fileName;
		state.line = 1;
	}

	public ScanToken nextToken() throws TokenReadException {
		try {
			for (;;) {
				resetText();
				// The position is read before scan consumes anything, so the token records where
				// it starts, not where it ends.
				int line = state.line;
				int column = state.column;
				int type = scan();
				if (type != ScanToken.INVALID_TYPE) {
					ScanToken token = makeToken(type);
					// String tokens drop their quotes: the input "abc" gives the text abc. The
					// closing quote is guaranteed by match in scan.
					token.setText(type == STRING ? getText().substring(1, getText().length() - 1) : getText());
					token.setLine(line);
					token.setColumn(column);
					return token;
				}
			}
		} catch (ScannerException e) {
			throw new TokenReadException(e.toString());
		} catch (InputReadException e) {
			throw new TokenReadException(e.getMessage());
		}
	}

	/** Reads one token and gives its type, or INVALID_TYPE for blanks and comments. */
	private int scan() throws ScannerException, InputReadException {
		char c = lookahead(1);
		if (c == CharInput.EOF_CHAR) {
			return ScanToken.EOF_TYPE;
		}
		// A newline is checked before the general whitespace test so that it advances the line
		// count.
		if (c == '\n') {
			consume();
			state.line++;
			state.column = 1;
			return ScanToken.INVALID_TYPE;
		}
		if (Character.isWhitespace(c)) {
			consume();
			return ScanToken.INVALID_TYPE;
		}
		// The comment stops before the newline, so the next pass still counts that line.
		if (c == '/' && lookahead(2) == '/') {
			while (lookahead(1) != '\n' && lookahead(1) != CharInput.EOF_CHAR) {
				consume();
			}
			return ScanToken.INVALID_TYPE;
		}
		// A leading dot starts a number only before a digit, as in .5. A lone dot falls through to
		// the switch and reaches UnexpectedCharError.
		if (isDigit(c) || c == '.' && isDigit(lookahead(2))) {
			return number();
		}
		if (c == '"') {
			consume();
			while (lookahead(1) != '"' && lookahead(1) != CharInput.EOF_CHAR) {
				consume();
			}
			// match requires the closing quote, so an unterminated string fails here at end of
			// input.
			match('"');
			return STRING;
		}
		// A # is accepted only as the first character: #1 reads the # and then the digit 1.
		if (Character.isLetter(c) || c == '_' || c == '#') {
			consume();
			while (Character.isLetterOrDigit(lookahead(1)) || lookahead(1) == '_') {
				consume();
			}
			return NAME;
		}
		// The first character is consumed before the switch, so follows and match inspect the
		// character after it.
		consume();
		switch (c) {
		case '(':
			return LPAREN;
		case ')':
			return RPAREN;
		case '[':
			return LBRACKET;
		case ']':
			return RBRACKET;
		case ',':
			return COMMA;
		case ';':
			return SEMI;
		case '+':
			return PLUS;
		case '*':
			return STAR;
		case '/':
			return SLASH;
		case '^':
			return CARET;
		case '-':
			return follows('>') ? ARROW : MINUS;
		case '=':
			return follows('=') ? EQUAL : ASSIGN;
		case ':':
			match('=');
			return DEFINE;
		case '~':
			match('=');
			return APPROX;
		case '!':
			match('=');
			return NOT_EQUAL;
		case '<':
			// Tries <= first, then <>, and falls back to a single <.
			return follows('=') ? LESS_EQUAL : follows('>') ? DIFFERENT : LESS;
		case '>':
			return follows('=') ? GREATER_EQUAL : GREATER;
		default:
			throw new UnexpectedCharError(c, fileName, state.line);
		}
	}

	/** Consumes the character c if it comes next. */
	private boolean follows(char c) throws CharMismatchException, InputReadException {
		if (lookahead(1) != c) {
			return false;
		}
		match(c);
		return true;
	}

	private int number() throws ScannerException, InputReadException {
		while (isDigit(lookahead(1))) {
			consume();
		}
		// A dot is taken only with a digit after it: in 1.x the number is 1, and the dot is left
		// for the next token.
		if (lookahead(1) == '.' && isDigit(lookahead(2))) {
			consume();
			while (isDigit(lookahead(1))) {
				consume();
			}
		}
		char e = lookahead(1);
		char next = lookahead(2);
		// An exponent is read only when digits follow, optionally after a sign. 1e-3 consumes e,
		// -, 3, while in 2e the e is left to start a name.
		if ((e == 'e' || e == 'E') && (isDigit(next) || (next == '+' || next == '-') && isDigit(lookahead(3)))) {
			consume();
			// This skips the sign, which the condition above already checked.
			if (!isDigit(lookahead(1))) {
				consume();
			}
			while (isDigit(lookahead(1))) {
				consume();
			}
		}
		return NUMBER;
	}

	private static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}
}
