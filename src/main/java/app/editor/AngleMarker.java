/*
 * Draws an angle as a filled pie wedge around its vertex on screen, or as a small square when the
 * angle is a right angle and the element has an arrow. update converts the element's centre, start
 * and end points to screen coordinates and derives startDegrees and sweepDegrees. paint and
 * hitTest then read those fields, so update must run before either of them. paint draws up to
 * three layers: a larger wedge in the selection colour when the element is highlighted or hovered,
 * then the body colour, then a translucent inner wedge. hitTest reads the outerRadius that paint
 * last stored.
 */
package app.editor;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics2D;

public class AngleMarker extends BaseElement
{
	/**
	 * Screen positions of the vertex and of the two arm points, filled in by update through
	 * kernel.toScreen.
	 */
	public Point2D center = new Point2D();
	public Point2D startPoint = new Point2D();
	public Point2D endPoint = new Point2D();

	public double startAngle;
	public double endAngle;
	public double angleValue;
	/**
	 * Start and signed extent in degrees, in the form Graphics.fillArc expects: counterclockwise
	 * from the positive x axis.
	 */
	public double startDegrees, sweepDegrees;

	/**
	 * Set when the raw sweep went past a full turn before it was wrapped; paint then also fills a
	 * complete disc under the wedge.
	 */
	public boolean fullCircle = false;

	public int radius;
	public int outerRadius;

	public AngleMarker(PGElement element, Kernel kernel)
	{
		super(element, kernel);
	}

	@Override
	public void paint(Graphics2D g)
	{
		Coords c = getCoords();
		Color tempColor = getColor();
		Color selectionColor = kernel.colorScheme.getSelectionColor();

		if (element.isHighlighted() || element.isHovered() || isDrawable())
		{
			// Both radii are kept in fields because hitTest reads outerRadius. With c.size 3,
			// radius is 18 and outerRadius ends at 20, so the body wedge is drawn in a 40-pixel
			// box.
			radius = c.size + 15;
			outerRadius = radius + c.margin;
			outerRadius = radius + 2;
			int drawSize1 = 2 * outerRadius;
			int drawSize2 = 2 * radius;

			if (fullCircle)
			{
				if (element.isHighlighted() || element.isHovered())
				{
					g.setColor(selectionColor);

					// The selection disc is 2 pixels larger on every side and is drawn first, so
					// the body covers all of it except a border.
					g.fillArc(
					    (int) center.getX() - outerRadius - 2,
					    (int) center.getY() - outerRadius - 2,
					    drawSize1 + 4,
					    drawSize1 + 4,
					    (int) startDegrees,
					    360);
				}

				g.setColor(tempColor);
				g.fillArc((int) center.getX() - outerRadius, (int) center.getY() - outerRadius, drawSize1, drawSize1, (int) startDegrees, 360);

				g.setColor(kernel.colorScheme.getHighlightColor());
				g.setColor(kernel.colorScheme.getAlphaColor(0.1));
				g.fillArc((int) center.getX() - radius, (int) center.getY() - radius, drawSize2, drawSize2, (int) startDegrees, 360);
			}

			// The sweep is compared at a precision of a thousandth of a degree, so 89.9996 rounds
			// to 90000 and counts as a right angle. Such angles get the square, and no wedge is
			// drawn.
			if (Math.round(sweepDegrees * 1000) == 90 * 1000 && ((AngleElement) element).hasArrow())
			{
				drawArcWithShadow(g, radius, outerRadius);
				return;
			}

			if (element.isHighlighted() || element.isHovered())
			{
				g.setColor(selectionColor);

				g.fillArc(
				    (int) center.getX() - outerRadius - 2,
				    (int) center.getY() - outerRadius - 2,
				    drawSize1 + 4,
				    drawSize1 + 4,
				    (int) startDegrees,
				    (int) sweepDegrees);
			}

			g.setColor(tempColor);

			g.fillArc(
			    (int) center.getX() - outerRadius,
			    (int) center.getY() - outerRadius,
			    drawSize1,
			    drawSize1,
			    (int) startDegrees,
			    (int) sweepDegrees);

			// The translucent inner wedge goes on last, so only the band between radius and
			// outerRadius keeps the full body colour.
			g.setColor(kernel.colorScheme.getAlphaColor(0.3));

			g.fillArc((int) center.getX() - radius, (int) center.getY() - radius, drawSize2, drawSize2, (int) startDegrees, (int) sweepDegrees);
		}
	}

	/**
	 * Fills a square with one corner at the vertex, one side of length drawSize1 along the start
	 * direction and the other side a quarter turn further. y is negated because screen y grows
	 * downward. For startDegrees 0 and size 20 the corners are (cx,cy), (cx+20,cy), (cx+20,cy-20)
	 * and (cx,cy-20).
	 */
	private void drawArrowHead(Graphics2D g, double drawSize1)
	{
		double x = Math.cos(startDegrees / 180.0 * Math.PI) * drawSize1;
		double y = -Math.sin(startDegrees / 180.0 * Math.PI) * drawSize1;

		double bx = y;
		double by = -x;

		g.fillPolygon(
		    new int[] {
		        (int) center.getX(),
		        (int) (center.getX() + x),
		        (int) (center.getX() + x + bx),
		        (int) (center.getX() + bx),
		        (int) center.getX()
		    },
		    new int[] {
		        (int) center.getY(),
		        (int) (center.getY() + y),
		        (int) (center.getY() + y + by),
		        (int) (center.getY() + by),
		        (int) center.getY()
		    },
		    5);
	}

	/**
	 * Builds up the squares in the same layers paint uses for wedges: a selection-coloured square
	 * 2 pixels larger when highlighted or hovered, then the body colour at drawSize1, then a
	 * translucent square at drawSize2. paint passes radius as drawSize2 and outerRadius as
	 * drawSize1.
	 */
	private void drawArcWithShadow(Graphics2D g, double drawSize2, double drawSize1)
	{
		Color tempColor = getColor();
		Color selectionColor = kernel.colorScheme.getSelectionColor();

		if (element.isHighlighted() || element.isHovered())
		{
			g.setColor(selectionColor);

			drawArrowHead(g, drawSize1 + 2);
		}

		g.setColor(tempColor);

		drawArrowHead(g, drawSize1);

		g.setColor(kernel.colorScheme.getAlphaColor(0.3));

		drawArrowHead(g, drawSize2);
	}

	@Override
	public void update()
	{
		// Hidden elements are still drawn when showAll is set; invalid ones never are.
		enabled = element.valid && (element.visible || kernel.showAll);

		kernel.toScreen(((AngleElement) element).centerPoint, center);
		kernel.toScreen(((AngleElement) element).startPoint, startPoint);
		kernel.toScreen(((AngleElement) element).endPoint, endPoint);

		// atan2 receives (dx, dy) swapped. Subtracting pi here and 90 degrees below gives a screen
		// angle measured counterclockwise from the positive x axis. For an arm pointing up,
		// atan2(0,10) is 0, so the result is -180 and then -270 degrees, which is 90 modulo 360.
		startAngle =
		    (Math.atan2(center.getX() - startPoint.getX(), center.getY() - startPoint.getY()) - Math.PI);
		endAngle = (Math.atan2(center.getX() - endPoint.getX(), center.getY() - endPoint.getY()) - Math.PI);

		if (((AngleElement) element).angleParam == null)
		{
			// An arm pointing right gives atan2(-10,0) = -pi/2, so -270 minus 90 makes -360
			// degrees, which is 0 modulo 360.
			startDegrees = (startAngle * 180) / Math.PI - 90;
			// The sweep is end minus start in the same convention. A negative result is lifted by
			// one turn, so the wedge runs counterclockwise from start to end. With start to the
			// right (-360) and end pointing up (-180), this gives 360 - 180 - 90 = 90.
			sweepDegrees = ((-startDegrees) + (endAngle * 180) / Math.PI) - 90;

			if (sweepDegrees < 0)
				sweepDegrees += 360;
		}
		else
		{
			// When there is a parameter, its value in radians sets the sweep instead of the end
			// point, and keeps its sign and any extra turns.
			angleValue = ((AngleElement) element).angleParam.value;
			startDegrees = (startAngle * 180) / Math.PI - 90;
			sweepDegrees = (angleValue * 180) / Math.PI;
		}

		// fullCircle is decided before the loop below wraps the sweep. A sweep of 400 becomes 40
		// with fullCircle true; 720 stops at exactly 360.
		fullCircle = sweepDegrees > 360 || sweepDegrees < -360;

		while (sweepDegrees > 360 || sweepDegrees < -360)
		{
			if (sweepDegrees > 360)
				sweepDegrees -= 360;

			if (sweepDegrees < -360)
				sweepDegrees += 360;
		}

		// Unless the element is reversed, a sweep over 180 is replaced by its complement starting
		// at the old end, so the smaller angle is marked. A sweep of 270 from 0 becomes 90 from
		// 270.
		if (!((AngleElement) element).isReversed() && sweepDegrees > 180)
		{
			startDegrees += sweepDegrees;
			sweepDegrees = 360 - sweepDegrees;
		}
	}

	@Override
	public boolean hitTest(int x1, int y1)
	{
		int x = (int) (x1 - center.getX());
		int y = (int) (y1 - center.getY());

		// The pick zone reaches 4 pixels past the outer radius, and only pickable, enabled markers
		// can be hit.
		if (x * x + y * y < (outerRadius + 4) * (outerRadius + 4) && isPickable() && enabled)
		{
			// Uses the same swapped-atan2 convention as update, so selectionAngle matches
			// startDegrees modulo 360.
			double selectionAngle = Math.atan2(x, y) * 180.0 / Math.PI - 90;

			// A negative product means the point's angle lies strictly between start and start
			// plus sweep, whatever the sign of the sweep. The two terms with 360 repeat the test
			// one turn away, for angles on the other side of the wrap.
			return (startDegrees - selectionAngle)
			    * (startDegrees + sweepDegrees - selectionAngle) < 0
			    || (startDegrees - selectionAngle - 360) * (startDegrees + sweepDegrees - selectionAngle - 360) < 0
			    || (startDegrees - selectionAngle + 360) * (startDegrees + sweepDegrees - selectionAngle + 360) < 0;
		}
		else
			return false;
	}
}
