/*
 * Recognizes a small single-stroke gesture and turns it into a point. getPriority accepts only one
 * drawn path whose "Area" part fits the width and height limits, and picks SIMPLE mode. It picks
 * LINE2POINT instead when exactly two points are selected and their screen midpoint lies near the
 * stroke's bounding-box centre. applyTool then makes a free point at the box centre, or the
 * midpoint of the two selected points, sizes it from the box through findStep, and commits.
 * getPriority must run before applyTool, because it sets mode and the two point references that
 * applyTool reads. The three limits are exposed as parameters 151 to 153.
 */
package app.editor;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

public class AreaTool extends AbstractStrokeAnalyzer {
	public int mode = NONE;
	private ElementReference startPoint, endPoint;
	/**
	 * Default point sizes in ascending order; findStep depends on this order.
	 */
	static private final int steps[] = { 1, 3, 5, 8, 12, 15, 18 };
	private int[] steps2 = steps;

	private static final int NONE = 0;
	private static final int SIMPLE = 1;
	private static final int LINE2POINT = 2;
	
	/**
	 * Compared against a squared pixel distance, so parameter 151 holds its square root: 20 is
	 * stored as 400.
	 */
	private int areaLimit = 400;
	private int widthLimit = 400;
	private int heightLimit = 30;

	public static BoundedItem areaLimitProp = new IntRangeParam(9, 1, 1,
			151, 5, 50);
	public static BoundedItem widthLimitProp = new IntRangeParam(9, 1, 2,
			152, 100, 600);
	public static BoundedItem heightLimitProp = new IntRangeParam(9, 1, 3,
			153, 10, 50);

	public static Vector propertyList = new Vector();
	static {
		propertyList.addAll(stepList);
		propertyList.add(areaLimitProp);
		propertyList.add(widthLimitProp);
		propertyList.add(heightLimitProp);
		extraTools = new NamedStrokeListener[] { new AreaStroke() };
	}

	@Override
	public Vector getAttributeList() {
		return propertyList;
	}

	@Override
	public Object evaluate(BoundedItem i, Renderer r)
			throws UnsupportedAttributeException {
		switch (i.getId()) {
		case 151:
			// Reports the integer square root, so the default 400 shows as 20; evaluateInto
			// squares the value back.
			return new Integer((int) Math.sqrt(areaLimit));
		case 152:
			return new Integer(widthLimit);
		case 153:
			return new Integer(heightLimit);
		}
		return super.evaluate(i, r);
	}

	@Override
	public void evaluateInto(BoundedItem item, AttributeValue v)
			throws EvaluationException2, UnsupportedAttributeException {
		switch (item.getId()) {
		case 151:
			areaLimit = v.getInt() * v.getInt();
			break;
		case 152:
			widthLimit = v.getInt();
			break;
		case 153:
			heightLimit = v.getInt();
			break;
		default:
			super.evaluateInto(item, v);
		}
	}

	private Point midPoint = new Point();
	private Point firstPoint = new Point();

	public AreaTool() {

	}
	
	public AreaTool(int[] stepsx) {
		steps2  = stepsx;
	}

	@Override
	public void setAnalyzer(PathBuilder builder) {
		mode = NONE;
		super.setAnalyzer(builder);
	}

	public int getPriority() {
		if (analyzer.pathCount() != 1) {
			mode = NONE;
			return -1;
		}
		AreaStroke.Area2 gp = (AreaStroke.Area2) analyzer.getGesture().getPart("Area");
		// Length is checked against widthLimit, while both the width and the height are checked
		// against heightLimit.
		if (gp.getLength() > widthLimit || gp.getWidth() > heightLimit || gp.getHeight() > heightLimit) {
			mode = NONE;
			return -1;
		}
		mode = SIMPLE;
		Selection Ts = analyzer.getGesture().getSelection();
		if (Ts.size() == 2 && Ts.countPoints() == 2) {
			analyzer.getGesture().getView()
					.toScreen(Ts.getPoint(0).vector, midPoint);
			analyzer.getGesture().getView()
					.toScreen(Ts.getPoint(1).vector, firstPoint);

			// midPoint first holds the sum of the two screen points and then their average:
			// (10,20) and (30,40) give (20,30).
			midPoint.x += firstPoint.x;
			midPoint.x = midPoint.x / 2;
			midPoint.y += firstPoint.y;
			midPoint.y = midPoint.y / 2;

			AreaStroke.Area2 ar = AreaStroke.getBounds(analyzer.getGesture());

			double d = squaredDistance(midPoint.x,
					midPoint.y, ar.getX()
							+ ar.getWidth() / 2, ar.getY()
							+ ar.getHeight() / 2);
			// Both sides are squared, so with the default 400 the midpoint must lie within 20
			// pixels of the box centre.
			if (d < areaLimit) {
				mode = LINE2POINT;
				startPoint = Ts.getPoint(0);
				endPoint = Ts.getPoint(1);
			}
		}
		// Both accepted modes report the same priority.
		return 100;
	}
	
	private static NamedStrokeListener [] extraTools;

	public NamedStrokeListener [] getTools() {
		return extraTools;
	}


	public void drawPreview(Graphics2D g2, int xx, int yy, int width, int height) {
		int x = xx + width / 2 - 5;
		int y = yy + height / 2 - 5;
		g2.setColor(Color.red);
		g2.fillOval(x, y, 10, 10);
		g2.setColor(Color.black);
		g2.drawOval(x, y, 10, 10);
		if (mode == LINE2POINT) {
			g2.setColor(Color.black);
			// Two small dots beside the marker show that a midpoint will be made.
			g2.fillOval(x - 7 - 4, y + 3, 4, 4);
			g2.fillOval(x + 5 + 12, y + 3, 4, 4);
		}
	}

	public void applyTool(ElementFactory em, Kernel f) {
		AreaStroke.Area2 area = AreaStroke.getBounds(analyzer.getGesture());
		// The origin is set to the box centre in every mode; in NONE mode only the repaint
		// follows.
		analyzer.setOrigin(new Point2D(area.getX() + area.getWidth() / 2,
				area.getY() + area.getHeight() / 2));
		if (mode == SIMPLE) {
			PGElement p = createPoint(f, em, area.getX() + area.getWidth() / 2, area.getY()
					+ area.getHeight() / 2);
			p.setPath(analyzer.getStroke(), em);
			// Half the mean of width and height, plus one: a 10 by 14 box gives 24/4+1 = 7, which
			// the default steps round down to 5.
			int rad = (area.getWidth() + area.getHeight()) / 4 + 1;
			p.ownCoords().size = findStep(rad, steps2);
			ElementFactory.refresher.refresh(em);
			em.commandQueue.commit((Command) null);
		} else if (mode == LINE2POINT) {
			PGElement p = createMidpoint(em, startPoint, endPoint);
			p.setPath(analyzer.getStroke(), em);
			int rad = (area.getWidth() + area.getHeight()) / 4 + 1;
			p.ownCoords().size = findStep(rad, steps2);
			f.getView(p).update();

			ElementFactory.refresher.refresh(em);
			em.commandQueue.commit((Command) null);

		}
		em.elements.repaintAll();
	}

	/**
	 * Returns the largest entry not above t, or the first entry when t is below all of them. With
	 * the default table, t=7 stops at 8 and returns 5, t=0 returns 1, and t=100 runs to the end
	 * and returns 18. The array must be ascending and non-empty.
	 */
	public static int findStep(int t, int[] st2) {
		int i = 0;
		for (; i < st2.length; i++) {
			if (st2[i] > t) {
				break;
			}
		}
		if (i == 0) {
			return st2[i];
		}
		return st2[i - 1];
	}

	public int getHandleSize() {
		return 128;
	}
}
