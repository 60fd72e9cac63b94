/*
 * Arranges a container's components in rows described by the constraint string each component is
 * added with. addLayoutComponent only records name and component pairs and marks the layout dirty.
 * ensureLayout later replays every pair through addCell, which reads the string one character at a
 * time to build a token list per row and to measure row widths, heights and break flags.
 * preferredLayoutSize reports the widest row and the summed height plus insets. layoutContainer
 * walks the stored rows, shares leftover width among stretching and filler cells and leftover
 * height among 'M' cells, and mirrors x positions for right-to-left containers.
 */
package app.editor;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

/**
 * Title: EasyLayout <br>
 * Description: This layout puts components in rows. The rows are described
 * by the constraint strings the components are added with.
 */

public class EasyLayout implements LayoutManager {

	private static final SingletonHolder log = SingletonHolder
			.getInstance("de.telnetec.toolkit.EasyLayout");

	/**
	 * Widest finished row, including its trailing gap; it becomes the preferred width before
	 * insets are added.
	 */
	private int maxWidth;
	/**
	 * Sum of row heights, plus one gap for each row ended by 'n', starting from one gap once the
	 * first cell is added.
	 */
	private int totalHeight;
	private int rowWidth;
	/**
	 * Each entry is a Vector of tokens: the strings "+", "-", "M", "*" and "C", Double scale
	 * markers, and Components; an "M" or "C" token is immediately followed by its component.
	 */
	private Vector rows = new Vector();
	private Vector rowWidths = new Vector();
	private Vector rowHeights = new Vector();
	/**
	 * One Boolean per row, true when the row ended with 'n', which adds an extra gap below it.
	 */
	private Vector rowBreaks = new Vector();
	private Vector currentRow;
	/**
	 * Holds, per row, the number of 'M', 'C' and '*' cells, which is the divisor used to share
	 * spare width in layoutContainer.
	 */
	private Vector rowStarts = new Vector();
	/**
	 * Set whenever the component list changes or a component reports a 0x0 preferred size, forcing
	 * ensureLayout to rebuild every row.
	 */
	private boolean dirty = true;
	private int gap;
	/**
	 * Pixels added for each '+' token; minusSpacing is removed for each '-' token.
	 */
	private int plusSpacing = 15;
	private int minusSpacing = 3;
	private int cellsInRow;
	private int rowMaxHeight;
	private int doubleGap;
	private Vector names = new Vector();
	private Vector components = new Vector();
	/**
	 * Number of 'M' cells across all rows; these cells share the spare container height.
	 */
	private int stretchCount;
	/**
	 * Scale for the next 'c' cell; each '<' halves it and the cell resets it to 1.0.
	 */
	private double scale = 1.0;
	/**
	 * Scale in effect while layoutContainer walks a row, updated from the Double tokens.
	 */
	private double currentScale = 1.0;

	public EasyLayout() {
		this(4);
	}

	public EasyLayout(int gap) {
		this.gap = gap;
		doubleGap = 2 * gap;
	}

	/**
	 * A null component is replaced by a ZeroSizeComponent, so its constraint string still adds
	 * tokens and ends rows. Names and components are kept as parallel vectors in add order, and
	 * rows are built in that order.
	 */
	public void addLayoutComponent(String name, Component component) {
		log.debug(name + " + " + component);
		dirty = true;
		if (component == null) {
			component = new ZeroSizeComponent();
		}
		if (log.isDebugEnabled()) {
			log.debug("Adding " + component + " at " + name);
		}
		this.names.addElement(name);
		this.components.addElement(component);
	}

	private void addCell(String cellStyle, Component component) {
		// A style of "0" contributes nothing to any row.
		if (cellStyle.equals("0")) {
			return;
		}
		if (log.isDebugEnabled()) {
			log.debug("Really adding " + component + " at " + cellStyle);
		}
		// The first cell starts the height at one gap, matching the top margin y = gap used in
		// layoutContainer.
		if (totalHeight == 0) {
			totalHeight = gap;
		}
		Dimension dimension = component.getPreferredSize();

		// some Components have prefered size 0,0. This might change, hence the Layout needs
		// to be recalculated whenever the Compomonents Dimensions were 0,0 but have changed.
		if ((dimension.height == 0 && dimension.width == 0))
			dirty = true;			

		if (log.isDebugEnabled()) {
			log.debug("Dimension is " + dimension);
		}
		if (currentRow == null) {
			currentRow = new Vector();
		}

		// while SystemInfo.oldSwing is set, OrientationFixedComponent and
		// OrientationFixedPanel keep their orientation
		if ((component != null && !SystemInfo.oldSwing)
				|| (!(component instanceof OrientationFixedComponent) && !(component instanceof OrientationFixedPanel))) {
			component.setComponentOrientation(ComponentOrientation
					.getOrientation(Translations.getLocale()));
		}

		// Each character is one token, and any character not handled below ends the row. For
		// example, "Mn" adds a stretching cell, then closes the row with an extra gap. Only
		// terminated rows are recorded, so a row's last string must end in a terminator.
		for (int i = 0; i < cellStyle.length(); i++) {
			char c = cellStyle.charAt(i);
			switch (c) {
				case '+':
					currentRow.addElement("+");
					rowWidth += plusSpacing;
					// A spacer makes the row at least two gaps tall, so a row holding only spacers
					// still has height.
					if (doubleGap > rowMaxHeight) {
						rowMaxHeight = doubleGap;
					}
					break;
				case '-':
					currentRow.addElement("-");
					rowWidth -= minusSpacing;
					if (doubleGap > rowMaxHeight) {
						rowMaxHeight = doubleGap;
					}
					break;
				// An 'M' cell stretches both ways: it takes a share of the spare width and a share
				// of the spare height.
				case 'M':
					currentRow.addElement("M");
					currentRow.addElement(component);
					cellsInRow++;
					rowWidth += dimension.width + gap;
					if (dimension.height > rowMaxHeight) {
						rowMaxHeight = dimension.height;
					}
					stretchCount++;
					break;
				// A '*' cell holds no component; it only takes a share of the spare width.
				case '*':
					currentRow.addElement("*");
					cellsInRow++;
					break;
				case 'C':
					currentRow.addElement("C");
					currentRow.addElement(component);
					cellsInRow++;
					rowWidth += dimension.width + gap;
					if (dimension.height > rowMaxHeight) {
						rowMaxHeight = dimension.height;
					}
					break;
				// The scale is written before the component when it is not 1.0, and a 1.0 marker
				// is always written after it, so the scale applies only to this component.
				// Example: "<<c" gives a scale of 0.25, so a 100x40 component adds 25 plus the gap
				// to the width and 10 to the height.
				case 'c':
					if (scale != 1.0) {
						currentRow.addElement(new Double(scale));
					}
					currentRow.addElement(component);
					rowWidth += dimension.width * scale + gap;
					if (dimension.height * scale > rowMaxHeight) {
						rowMaxHeight = (int) (dimension.height * scale);
					}
					scale = 1.0;
					currentRow.addElement(new Double(scale));
					break;
				case '<':
					scale = scale / 2.0d;
					break;
				default:
					// Closing a row adds a trailing gap to its width, records its height, break
					// flag, width and cell count, and resets the row accumulators.
					rowWidth += gap;
					if (rowWidth > maxWidth) {
						maxWidth = rowWidth;
					}
					totalHeight += rowMaxHeight + (c == 'n' ? gap : 0);
					rowHeights.addElement(new Integer(rowMaxHeight));
					rowBreaks.addElement(c == 'n');
					rowWidths.addElement(new Integer(rowWidth));
					rowStarts.addElement(new Integer(cellsInRow));
					rowMaxHeight = 0;
					rows.addElement(currentRow);
					currentRow = new Vector();
					rowWidth = 0;
					cellsInRow = 0;
			}
		}
	}

	/**
	 * Removes the first matching entry from both parallel vectors; an unknown component is
	 * ignored.
	 */
	public void removeLayoutComponent(Component component) {
		dirty = true;
		int idx = components.indexOf(component);
		if (idx != -1) {
			components.removeElementAt(idx);
			names.removeElementAt(idx);
		}
	}

	public Dimension preferredLayoutSize(Container container) {
		Insets insets = container.getInsets();
		ensureLayout();
		// Example: maxWidth 200 with left and right insets of 5 gives a preferred width of 210.
		Dimension prefSize = new Dimension(maxWidth + insets.left + insets.right,
				totalHeight + insets.top + insets.bottom);
		log.debug(this + " pref layout size " + prefSize);
		return prefSize;
	}

	private void ensureLayout() {
		if (dirty) {
			// dirty is cleared before the replay because addCell may set it again for a 0x0
			// component, which makes the next call rebuild.
			dirty = false;
			reset();
			for (int i = 0; i < components.size(); i++) {
				Component c = (Component) components.elementAt(i);
				addCell((String) names.elementAt(i), c);
			}
		}
	}

	private void reset() {
		stretchCount = 0;
		maxWidth = 0;
		totalHeight = 0;
		rowWidth = 0;
		rows = new Vector();
		rowWidths = new Vector();
		rowHeights = new Vector();
		rowBreaks = new Vector();
		currentRow = null;
		rowStarts = new Vector();
	}

	public Dimension minimumLayoutSize(Container container) {
		return preferredLayoutSize(container);
	}

	public void layoutContainer(Container container) {
		ensureLayout();
		Dimension dimension = container.getSize();
		Insets insets = container.getInsets();
		dimension.width -= (insets.left + insets.right);
		dimension.height -= (insets.top + insets.bottom);

		int y = gap + insets.top;
		int currentStretch = stretchCount;
		// Spare height can be negative, which shrinks the 'M' cells.
		int heightDiff = dimension.height - totalHeight;
		boolean rightToLeft = !container.getComponentOrientation().isLeftToRight();

		for (int currentRowNum = 0; currentRowNum < rows.size(); currentRowNum++) {
			Vector row = (Vector) rows.elementAt(currentRowNum);
			int rowWidth = ((Integer) rowWidths.get(currentRowNum)).intValue();
			int cellsInRow = ((Integer) rowStarts.get(currentRowNum)).intValue();
			int x = gap + insets.left;
			int widthDiff = dimension.width - rowWidth;
			int height = 0;
			for (int i = 0; i < row.size(); i++) {
				Object o = row.elementAt(i);
				if (o instanceof Double) {
					currentScale = ((Double) o).doubleValue();
				} else if (o.equals("+")) {
					x += plusSpacing;
				} else if (o.equals("-")) {
					x -= minusSpacing;
				} else if (o.equals("*")) {
					// Each cell takes an integer share of the remaining spare width. For example,
					// 90 over 3 cells gives 30, then 60/2 = 30, then 30/1 = 30. Any rounding
					// remainder stays with the last cell.
					x += widthDiff / cellsInRow;
					widthDiff -= widthDiff / cellsInRow;
					cellsInRow--;
				} else if (o.equals("M")) {
					i++;
					Component c = (Component) row.elementAt(i);
					Dimension dimension2 = c.getPreferredSize();
					Dimension size = new Dimension(dimension2.width + widthDiff
							/ cellsInRow, dimension2.height + heightDiff
							/ currentStretch);
					// In right-to-left containers, x is measured from the right edge.
					c.setLocation(rightToLeft ? dimension.width - size.width - x
							: x, y);
					widthDiff -= widthDiff / cellsInRow;
					cellsInRow--;
					heightDiff -= heightDiff / currentStretch;
					currentStretch--;
					c.setSize(size);
					if (size.height > height) {
						height = size.height;
					}
					x += size.width + gap;
				} else if (o.equals("C")) {
					i++;
					Component c = (Component) row.elementAt(i);

					int rh = ((Integer) rowHeights.get(currentRowNum))
							.intValue();
					Dimension cs = c.getPreferredSize();
					Dimension size = new Dimension(cs.width + widthDiff
							/ cellsInRow, rh);
					c.setLocation(rightToLeft ? dimension.width - size.width - x
							: x, y);
					widthDiff -= widthDiff / cellsInRow;
					cellsInRow--;
					c.setSize(size);
					if (size.height > height) {
						height = size.height;
					}
					x += size.width + gap;
				} else if (o instanceof Component) {
					Component c = (Component) o;
					Dimension size = c.getPreferredSize();
					size.width *= currentScale;
					size.height *= currentScale;

					int rh = ((Integer) rowHeights.get(currentRowNum))
							.intValue();
					c.setLocation(rightToLeft ? dimension.width - size.width - x
							: x, y + (rh - size.height) / 2);
					c.setSize(size);

					if (size.height > height) {
						height = size.height;
					}
					x += size.width + gap;
				}
			}
			// y advances by the tallest placed cell only when there is more than one row.
			if (rows.size() > 1) {
				y += height;
			}
			if (((Boolean) rowBreaks.elementAt(currentRowNum)).equals(Boolean.TRUE)) {
				y += gap;
			}
		}
	}
}
