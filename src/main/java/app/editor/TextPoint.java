package app.editor;

public class TextPoint extends TextBase {
	// the x coordinate of the text
	public int x;

	// the y coordinate of the text
	public int y;

	// the text associated with this point.
	public String label;

	public TextPoint(int x, int y, String label, ElementFactory o) {
		super(o);
		this.x = x;
		this.y = y;
		this.label = label;
	}

	@Override
	public String getText() {
		return label;
	}

	public int getX() {
		return x;
	}

	/**
	 * Moves the point diagonally, adding d to both coordinates; for example (3, 5) shifted by 2
	 * becomes (5, 7). Returns this point, not a copy.
	 */
	public TextPoint shift(int d) {
		x += d;
		y += d;
		return this;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public String getLabel() {
		return label;
	}
	@Override
	public int typeCode(){
		// Fixed type code for this node kind.
		return 12;
	}
}
