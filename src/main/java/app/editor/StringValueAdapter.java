/*
 * Wraps a string and converts it on demand to an int, double, boolean or Color, parsing again on
 * each call.
 */
package app.editor;

import java.awt.Color;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Title: StringValueAdapter <br>
 * Description: Makes a String look like a AVal.
 * 
 */
public class StringValueAdapter extends AttributeValue {

	private String value;

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String getString() throws EvaluationException2 {
		return value;
	}

	@Override
	public int getInt() throws EvaluationException2 {
		// Truncates toward zero, e.g. "3.9" gives 3 and "-3.9" gives -3. A NumberFormatException
		// from parseDouble is not caught here.
		return (int) Double.parseDouble(value);
	}

	@Override
	public double getDouble() throws EvaluationException2 {
		return Double.parseDouble(value);
	}

	@Override
	public boolean getBoolean() throws EvaluationException2 {
		// True only for "true" in any letter case; any other text gives false.
		return Boolean.valueOf(value).booleanValue();
	}

	@Override
	public Color getColor() throws EvaluationException2 {
		// Expects "[r,g,b]", e.g. "[255,0,0]". Tokens beyond the third are ignored, while missing
		// or non-integer parts become an EvaluationException2.
		if (!(value.startsWith("[") && value.endsWith("]")))
			throw new EvaluationException2(
					"String unsuitable for Color: " + value);
		try {
			String s = value.substring(1, value.length() - 1);
			StringTokenizer st = new StringTokenizer(s, ",");
			int r = Integer.parseInt(st.nextToken());
			int g = Integer.parseInt(st.nextToken());
			int b = Integer.parseInt(st.nextToken());
			Color c = new Color(r, g, b);
			return c;
		} catch (NumberFormatException e) {
			throw new EvaluationException2(
					"String unsuitable for Color: " + value);
		} catch (NoSuchElementException e) {
			throw new EvaluationException2(
					"String unsuitable for Color: " + value);
		}
	}

	@Override
	public String toString() {
		return "StringAVAdapter string=" + value;
	}

}
