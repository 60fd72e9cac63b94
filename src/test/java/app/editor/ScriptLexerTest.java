/*
 * Checks the script scanner's tokens, with their type, text, line and column, and its error
 * messages. Also covers the character buffer's peek, consume and rewind, and the lookup of keyword
 * literals by token text.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** The scanner of the script language on the scanner runtime. */
class ScriptLexerTest {

	static String tokens(String text) throws Exception {
		ScriptLexer lexer = new ScriptLexer(text, "t");
		StringBuilder sb = new StringBuilder();
		for (ScanToken t = lexer.nextToken(); t.getType() != ScanToken.EOF_TYPE; t = lexer.nextToken()) {
			// Each token is written as type:text@line,column, and the tokens are separated by
			// spaces.
			sb.append(t.getType()).append(':').append(t.getText()).append('@').append(t.getLine()).append(',').append(t.getColumn()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	void tokensWithTheirLinesAndColumns() throws Exception {
		assertEquals("6:x@1,1 18:=@1,3 4:1.5e-3@1,5 12:;@1,11 6:#1@2,1 21:==@2,4 5:a b@2,7 20:->@3,1 28:>=@3,4 24:<>@3,7",
				tokens("x = 1.5e-3; // note\n#1 == \"a b\"\n-> >= <>"));
	}

	@Test
	void anUnexpectedCharacterIsAnError() {
		TokenReadException e = assertThrows(TokenReadException.class, () -> tokens("a $"));
		// The unexpected character message carries the source name t, but the unclosed string
		// message does not.
		assertEquals("t:line 1: unexpected char: $", e.getMessage());
		e = assertThrows(TokenReadException.class, () -> tokens("\"open"));
		assertEquals("line 1: expecting '\"', found end of input", e.getMessage());
	}

	@Test
	void theBufferMarksAndRewinds() throws Exception {
		ReaderBuffer in = new ReaderBuffer(new StringReader("abc"));
		// peek(k) looks k characters ahead without consuming.
		assertEquals('a', in.peek(1));
		int mark = in.getPosition();
		in.consume();
		assertEquals('b', in.peek(1));
		// Rewinding to the mark returns to a, so peek(3) sees c.
		in.rewind(mark);
		assertEquals('c', in.peek(3));
		in.consume();
		in.consume();
		in.consume();
		// After three consumes the input is empty and peek gives EOF_CHAR.
		assertEquals(CharInput.EOF_CHAR, in.peek(1));
	}

	@Test
	void literalsAreFoundByTheTokenText() throws Exception {
		ScriptLexer lexer = new ScriptLexer("while", "t");
		lexer.literals = new Hashtable();
		// Keys are LiteralKey objects made from the text and the lexer. testLiteral returns the
		// stored 99 for the token text while.
		lexer.literals.put(new LiteralKey("while", lexer), 99);
		lexer.nextToken();
		assertEquals(99, lexer.testLiteral(ScriptLexer.NAME));
		assertEquals("while", lexer.getText());
	}
}
