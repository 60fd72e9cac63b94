/*
 * Reads an array header: text splits on spaces and brackets with the delimiters kept as tokens,
 * the second token gives column alignments, and the rest is parsed as the array body.
 */
package app.editor;

import java.util.StringTokenizer;

/**
 * Parses an array whose column alignments are given by the letters r, l and c.
 */
public class TokenizerSetup extends MathText implements TextHolder {
	public TokenizerSetup() {
		text=" ";
	}
	@Override
	public void setText(String s) {
		text = s;
		tokenizer = new StringTokenizer(text, " &{}()[]\\",true);
		if (tokenizer.hasMoreTokens()) tokenizer.nextToken();
		String fmt="ccccccccccccc";
		if (tokenizer.hasMoreTokens())
			fmt = tokenizer.nextToken();
		// r maps to 1, l to 0 and c to 2, and other letters are skipped. For {rlc} the tokens {,
		// rlc and } give 1, 0, 2; with no format token, 13 centred columns are used.
		for (int i=0; i<fmt.length(); i++) {
			if (fmt.charAt(i)=='r') alignments.add(Integer.valueOf(1));
			if (fmt.charAt(i)=='l') alignments.add(Integer.valueOf(0));
			if (fmt.charAt(i)=='c') alignments.add(Integer.valueOf(2));
		}
		if (tokenizer.hasMoreTokens())
			tokenizer.nextToken();
		parseTokens(tokenizer);
		context.baseline=getBaseline();
		context.arrays.add(this);
	}
}
