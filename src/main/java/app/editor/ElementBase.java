/*
 * Base for placeable blocks that carry an icon, a position, a size and lists of input and output
 * connectors. Connectors are made by addInput and addOutput or cloned by copyConnectorsFrom, and
 * in each case this element becomes their owner. hitTest checks connectors before the body, and
 * copy produces a snapped, relabelled duplicate. saveScript writes a hardware block made of calls
 * to setxPos, setyPos, setInId and setOutId, the setters at the end of the class. register draws
 * the body and adds the element to the factory's registry.
 */
package app.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.PrintWriter;
import java.util.Vector;

public abstract class ElementBase extends AbstractNode
{
	/**
	 * image is the normal icon; getDisplayImage returns hoverImage in its place whenever
	 * hoverImage is set.
	 */
	public Image image;
	public Image hoverImage;

	public int x = 0;
	public int y = 0;
	/**
	 * index picks the connector whose style decides which image paint draws.
	 */
	public int index = 0;

	public int width = 0;
	public int height = 0;

	public String label;
	public boolean selected;

	/**
	 * Read into each copy's label and then incremented, so successive copies of "A" are labelled
	 * "A0", "A1" and so on.
	 */
	public int copyCount = 0;
	public int extra = 0;

	/**
	 * Raw Vectors of Connector objects. The position of a connector in its list is the number
	 * saveScript writes and setInId and setOutId use.
	 */
	public Vector inputs = new Vector();
	public Vector outputs = new Vector();

	public static Image defaultIcon;

	public Image getDisplayImage()
	{
		if (hoverImage == null)
			return image;
		else
			return hoverImage;
	}

	public void setHoverImage(Image v)
	{
		hoverImage = v;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int value)
	{
		this.index = value;
	}

	/**
	 * Input connectors get type 1 and outputs get type 2; the position (i, j) is handed to the
	 * connector as given.
	 */
	public Connector addInput(String label, int i, int j)
	{
		Connector input = new Connector();
		inputs.addElement(input);
		input.setOwner(this);
		input.setName(label);
		input.setPosition(i, j);
		input.setType(1);
		return input;
	}

	public Connector addOutput(String label, int i, int j)
	{
		Connector input = new Connector();
		outputs.addElement(input);
		input.setOwner(this);
		input.setName(label);
		input.setPosition(i, j);
		input.setType(2);
		return input;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public Image getImage()
	{
		return image;
	}

	public void setImage(Image image)
	{
		this.image = image;
	}

	public int getX()
	{
		return x;
	}

	public void setX(int x)
	{
		this.x = x;
	}

	public int getY()
	{
		return y;
	}

	public void setY(int y)
	{
		this.y = y;
	}

	public void setPosition(int x2, int y2)
	{
		setX(x2);
		setY(y2);
	}

	/**
	 * Adding 7 before flooring to a multiple of 15 snaps to the nearest grid line: 22 becomes 29
	 * and then 15, while 23 becomes 30. For negative values the remainder is negative, so -10 goes
	 * to -3 and then 0.
	 */
	public void setSnappedPosition(int v, int w)
	{
		v += 7;
		w += 7;

		int snappedX = v - v % 15;
		int snappedY = w - w % 15;

		setX(snappedX);
		setY(snappedY);
	}

	public void setSize(int width2, int height2)
	{
		setWidth(width2);
		setHeight(height2);
	}

	/**
	 * Connector hits come before the body: the first input, then the first output, that returns
	 * non-null wins. The body test uses strict inequalities, so points on the border lie outside.
	 */
	public Object hitTest(int mx, int my)
	{
		for (int i = 0; i < inputs.size(); i++)
		{
			Object res = ((Connector) inputs.elementAt(i)).getHit(mx, my);
			if (res != null)
				return res;
		}

		for (int i = 0; i < outputs.size(); i++)
		{
			Object res = ((Connector) outputs.elementAt(i)).getHit(mx, my);
			if (res != null)
				return res;
		}

		if (mx > x && my > y && x + width > mx && y + height > my)
			return this;

		return null;
	}

	public String toString()
	{
		return label;
	}

	public void copyConnectorsFrom(ElementBase other)
	{
		for (int i = 0; i < other.inputs.size(); i++)
		{
			Connector c = ((Connector) other.inputs.elementAt(i)).copy();
			inputs.addElement(c);
			c.setOwner(this);
		}

		for (int i = 0; i < other.outputs.size(); i++)
		{
			Connector c = ((Connector) other.outputs.elementAt(i)).copy();
			outputs.addElement(c);
			c.setOwner(this);
		}
	}

	public boolean containsPoint(int absX, int absY)
	{
		return false;
	}

	public void onRemove()
	{
	}

	public void onInit()
	{
	}

	/**
	 * The concrete class needs a public no-argument constructor; any failure is printed and null
	 * is returned. The copy takes the source's display image as its hover image, a snapped
	 * position and copies of its connectors.
	 */
	public ElementBase copy()
	{
		try
		{
			ElementBase result = (ElementBase) this.getClass().newInstance();

			result.setImage(getImage());
			result.setHoverImage(getDisplayImage());
			result.setSnappedPosition(getX(), getY());
			result.setWidth(getWidth());
			result.setHeight(getHeight());
			result.setLabel(getLabel() + copyCount);
			result.setSelected(false);
			result.copyConnectorsFrom(this);
			result.setIndex(getIndex());

			copyCount++;

			return result;
		}
		catch (Exception e)
		{
			System.err.println("COPY error: " + e);
			Thread.dumpStack();
			return null;
		}
	}

	public void paint(Graphics g, Component o)
	{
		paintBackground(g);
		// When the indexed connector's style is on, the plain image is drawn even if a hover image
		// is set.
		if (isConnected())
		{
			g.drawImage(getImage(), getX(), getY(), o);
		}
		else
		{
			g.drawImage(getDisplayImage(), getX(), getY(), o);
		}
	}

	/**
	 * A negative index, or one beyond both lists, counts as not connected. The outputs list is
	 * checked before the inputs list.
	 */
	private boolean isConnected()
	{
		if (index < 0)
			return false;

		if (outputs.size() > index)
			return ((Connector) outputs.elementAt(index)).getStyle().isOn();
		else if (inputs.size() > index)
			return ((Connector) inputs.elementAt(index)).getStyle().isOn();

		return false;
	}

	public void paintBackground(Graphics g)
	{
		if (isHighlighted())
		{
			g.setColor(Color.white);
			g.fillRect(getX() - 2, getY() - 2, getWidth() + 4, getHeight() + 4);
		}
	}

	public void paintConnectors(Graphics g, Component o)
	{
		for (int i = 0; i < inputs.size(); i++)
		{
			((Connector) inputs.elementAt(i)).paint(g);
		}
		for (int i = 0; i < outputs.size(); i++)
		{
			((Connector) outputs.elementAt(i)).paint(g);
		}
	}

	public void resetConnectors()
	{
		for (int i = 0; i < inputs.size(); i++)
		{
			((Connector) inputs.elementAt(i)).reset();
		}
		for (int i = 0; i < outputs.size(); i++)
		{
			((Connector) outputs.elementAt(i)).reset();
		}
	}

	public abstract void drawBody(Color c, int resX, int resY);

	@Override
	public void register(ElementFactory factory)
	{
		// The body is drawn on the palette background at 200 by 200 before the element joins the
		// registry.
		drawBody(factory.palette.getBackground(), 200, 200);
		setSelected(false);

		factory.registry.items.addElement(this);
	}

	public boolean isPlaceable()
	{
		return false;
	}

	/**
	 * Selected elements write nothing. Only the simple class name goes into the header, connectors
	 * whose id is 0 are left out, and saveExtra lets subclasses add lines before the closing
	 * brace.
	 */
	public void saveScript(PrintWriter pw)
	{
		if (isSelected())
			return;

		String name = getClass().getName();
		name = name.substring(name.lastIndexOf(".") + 1, name.length());
		pw.println("hardware { " + name + "();");
		pw.println("   setxPos(" + x + ");");
		pw.println("   setyPos(" + y + ");");

		for (int i = 0; i < inputs.size(); i++)
		{
			Connector conn = (Connector) inputs.elementAt(i);

			if (conn.getId() != 0)
				pw.println("   setInId(" + i + "," + conn.getId() + ");");
		}

		for (int i = 0; i < outputs.size(); i++)
		{
			Connector conn = (Connector) outputs.elementAt(i);

			if (conn.getId() != 0)
				pw.println("   setOutId(" + i + "," + conn.getId() + ");");
		}

		saveExtra(pw);

		pw.println("   }");
	}

	public void saveExtra(PrintWriter pw)
	{
	}

	/**
	 * The calls of a saved hardware block (saveScript): place and the nets of its connectors.
	 */
	public void setxPos(int x)
	{
		setX(x);
	}

	public void setyPos(int y)
	{
		setY(y);
	}

	public void setInId(int i, int id)
	{
		((Connector) inputs.elementAt(i)).setId(id);
	}

	public void setOutId(int i, int id)
	{
		((Connector) outputs.elementAt(i)).setId(id);
	}
}
