package app.editor;

import java.awt.Color;
import java.awt.Graphics;

/**
 * An input (type 1) or output (type 2) of a hardware block (ElementBase), at a place relative to
 * the block. Connectors with the same id (other than 0) are wired together; id 0 is free.
 */
public class Connector {

	/** Radius within which the pointer hits a connector. */
	public static final int RADIUS = 4;

	private ElementBase owner;

	private String name;

	private int px, py;

	private int type;

	private int id;

	private final ConnectorStyle style = new ConnectorStyle();

	public void setOwner(ElementBase owner) {
		this.owner = owner;
	}

	public ElementBase getOwner() {
		return owner;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The place relative to the block's corner.
	 */
	public void setPosition(int x, int y) {
		px = x;
		py = y;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public int getId() {
		return id;
	}

	/**
	 * Wires the connector into the net of that id; 0 frees it.
	 */
	public void setId(int id) {
		this.id = id;
		style.setOn(id != 0);
	}

	public ConnectorStyle getStyle() {
		return style;
	}

	/** The x on the board. */
	public int getX() {
		return owner.getX() + px;
	}

	/** The y on the board. */
	public int getY() {
		return owner.getY() + py;
	}

	/**
	 * This connector when mx, my lies within RADIUS of it, else null.
	 */
	public Object getHit(int mx, int my) {
		int dx = mx - getX(), dy = my - getY();
		return dx * dx + dy * dy <= RADIUS * RADIUS ? this : null;
	}

	/**
	 * A free connector of the same name, place and type, without owner.
	 */
	public Connector copy() {
		Connector c = new Connector();
		c.setName(name);
		c.setPosition(px, py);
		c.setType(type);
		return c;
	}

	/**
	 * Frees the connector from its net.
	 */
	public void reset() {
		setId(0);
	}

	/**
	 * Inputs are drawn as squares, outputs as discs.
	 */
	public void paint(Graphics g) {
		int x = getX() - RADIUS, y = getY() - RADIUS, d = 2 * RADIUS;
		g.setColor(style.getFill());
		if (type == 1) {
			g.fillRect(x, y, d, d);
			g.setColor(Color.black);
			g.drawRect(x, y, d, d);
		} else {
			g.fillOval(x, y, d, d);
			g.setColor(Color.black);
			g.drawOval(x, y, d, d);
		}
	}
}
