package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.text.DecimalFormat;

/**
 * Formats the numbers of script values for display: complex numbers as re + i*im, vectors as
 * [a, b, c], angles in degrees. formats[n] rounds to n decimals; format(sb, ...) uses formats[2].
 * An instance is also the context that AttributedNode.evaluate reads an attribute in.
 */
public class Renderer {

	/**
	 * The context for reading attributes where no kernel's own is at hand (the inspector, files).
	 */
	public static final Renderer DEFAULT = new Renderer();

	public static final DecimalFormat[] formats = { new DecimalFormat("0"), new DecimalFormat("0.#"),
			new DecimalFormat("0.##"), new DecimalFormat("0.###"), new DecimalFormat("0.####"),
			new DecimalFormat("0.#####"), new DecimalFormat("0.######") };

	public static StringBuffer format(StringBuffer sb, Complex c) {
		return format(sb, c.re, c.im);
	}

	public static StringBuffer format(StringBuffer sb, double re, double im) {
		return format(sb, re, im, formats[2]);
	}

	/**
	 * A part that rounds to zero is left out, so 2 + i*0.001 gives "2" and 0 + i*3 gives "i*3".
	 */
	public static StringBuffer format(StringBuffer sb, double re, double im, DecimalFormat f) {
		String zero = f.format(0.0);
		String i = f.format(Math.abs(im));
		boolean hasRe = !zero.equals(f.format(Math.abs(re)));
		if (zero.equals(i)) {
			return sb.append(hasRe ? f.format(re) : zero);
		}
		if (hasRe) {
			sb.append(f.format(re)).append(im < 0 ? " - " : " + ");
		} else if (im < 0) {
			sb.append('-');
		}
		return sb.append("i*").append(i);
	}

	/**
	 * Unrounded, as re+i*im; a zero imaginary part is left out.
	 */
	public static StringBuffer formatPlain(StringBuffer sb, double re, double im) {
		sb.append(re);
		return im == 0 ? sb : sb.append(im < 0 ? "-i*" : "+i*").append(Math.abs(im));
	}

	public static void append(StringBuffer sb, Vec v) {
		append(sb, v, formats[2]);
	}

	public static void append(StringBuffer sb, Vec v, DecimalFormat f) {
		format(sb.append('['), v.re0, v.im0, f).append(", ");
		format(sb, v.re1, v.im1, f).append(", ");
		format(sb, v.re2, v.im2, f).append(']');
	}

	/**
	 * The real part read as radians, written in degrees.
	 */
	public void formatAngle(StringBuffer sb, Complex angle) {
		sb.append(formats[2].format(Math.toDegrees(angle.re))).append('\u00B0');
	}

	/** Appends a text as it is shown (a text's plain parts); a null text adds nothing. */
	public void appendFormatted(StringBuffer sb, String text) {
		if (text != null) {
			sb.append(text);
		}
	}

	/** Appends a value as it is shown: an angle (flag 3) in degrees, another number rounded to two decimals. */
	public void appendValue(StringBuffer sb, Complex value) {
		if (value.flag == 3) {
			formatAngle(sb, value);
		} else {
			format(sb, value);
		}
	}
}
