/*
 * Static Java2D helpers for drawing circles, polygons, lines, arrow heads, images laid along
 * lines, and multi-line text mixed with '$'-delimited formula pieces. The arrow heads are built
 * once as unit-sized GeneralPaths in static initializers. Circles, dashed lines and the arrow
 * polygons reuse shared static objects (ellipseShape, lineShape and the polyX/polyY buffer), so
 * each call overwrites what the previous call left there. fillArrow computes the arrow-head corner
 * points from two endpoints and hands them to fillArrowShape, which strokes them through
 * drawDashedLine or fills them from the polygon buffer. Text goes from layoutTextBlock, which
 * splits it on '$' and newlines into TextLine pieces in a Vector, to flushLines, which draws each
 * row and grows the returned TextBlock.
 */
package app.editor;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Static drawing helpers for circles, polygons, lines, arrows and text.
 */
public class CanvasPainter {

	/**
	 * This logger object is used for output of error messages.
	 */
	private static final SingletonHolder log =
		SingletonHolder.getInstance("de.telnetec.toolkit." + "CGraphics");
	
	/////////////////////////////////////////////////////////////////////////
	//                                                                     //
	//  SHAPES: a cross marker and the arrow heads                         //
	//                                                                     //
	/////////////////////////////////////////////////////////////////////////
	public static final GeneralPath crossMarker =
		new GeneralPath(new Ellipse2D.Double(0, 0, 11, 11));
	
	static {
		// Even-odd winding makes the cross polygon appended below cut a hole out of the 11x11 disc
		// when the path is filled; the cross is centred on (5.5, 5.5) like the circle.
		crossMarker.setWindingRule(GeneralPath.WIND_EVEN_ODD);
		crossMarker.moveTo(3.75f, 2.75f);
		crossMarker.lineTo(5.50f, 4.50f);
		crossMarker.lineTo(7.25f, 2.75f);
		crossMarker.lineTo(8.25f, 3.75f);
		crossMarker.lineTo(6.50f, 5.50f);
		crossMarker.lineTo(8.25f, 7.25f);
		crossMarker.lineTo(7.25f, 8.25f);
		crossMarker.lineTo(5.50f, 6.50f);
		crossMarker.lineTo(3.75f, 8.25f);
		crossMarker.lineTo(2.75f, 7.25f);
		crossMarker.lineTo(4.50f, 5.50f);
		crossMarker.lineTo(2.75f, 3.75f);
		crossMarker.closePath();        
	}
	
	/**
	 * Unit-size head with its tip at (0,0) pointing along +x, spanning x from -2 to 0 and y from
	 * -1 to 1; drawArrow scales it. Left open, so drawing it gives a V.
	 */
	public static final GeneralPath openArrow = new GeneralPath(GeneralPath.WIND_NON_ZERO, 4);
	
	static {
		openArrow.moveTo(-2, +1);
		openArrow.lineTo(0, 0);
		openArrow.lineTo(-2, -1);
	}
	
	/**
	 * Same three points as openArrow, but closePath joins the back corners, so drawing it gives a
	 * triangle outline.
	 */
	public static final GeneralPath closedArrow =
		new GeneralPath(GeneralPath.WIND_NON_ZERO, 4);
	
	static {
		closedArrow.moveTo(-2, +1);
		closedArrow.lineTo(0, 0);
		closedArrow.lineTo(-2, -1);
		closedArrow.closePath();
	}
	
	/**
	 * Same geometry as closedArrow; it differs only in being filled by drawArrow.
	 */
	public static final GeneralPath filledArrow =
		new GeneralPath(GeneralPath.WIND_NON_ZERO, 5);
	
	static {
		filledArrow.moveTo(-2, +1);
		filledArrow.lineTo(0, 0);
		filledArrow.lineTo(-2, -1);
		filledArrow.closePath();
	}
	
	/**
	 * The back corners sit at x=-3 and the fourth point (-2,0) pulls the middle of the back toward
	 * the tip, which gives the head a notch when filled.
	 */
	public static final GeneralPath notchedArrow =
		new GeneralPath(GeneralPath.WIND_NON_ZERO, 6);
	
	static {
		notchedArrow.moveTo(-3, +1);
		notchedArrow.lineTo(0, 0);
		notchedArrow.lineTo(-3, -1);
		notchedArrow.lineTo(-2, 0);
		notchedArrow.closePath();
	}
	
	// used in drawCircle / fillCircle
	private static Ellipse2D ellipseShape = new Ellipse2D.Double();
	
	// used in drawDashedLine
	private static Line2D lineShape = new Line2D.Double();
	
	/**
	 *  Draw a circle with given radius at p
	 *
	 *@param  radius  the radius of the circle
	 *@param  p       the center of the circle
	 */
	public static void drawCircle(Graphics2D g,
								  double radius,
								  Point2D p) {
		// Reads the x and y fields directly and goes through the coordinate overload, so the
		// radius guard applies here.
		drawCircle(g, radius, p.x, p.y);
	}
	
	public static void fillCircle(Graphics2D g,
								  double radius,
								  Point2D p) {
		// Unlike the coordinate overloads, this sets the frame without the radius check.
		ellipseShape.setFrame(p.getX()-radius,p.getY()-radius,2*radius,2*radius);
		g.fill(ellipseShape);
	}
	
	public static void drawCircle(Graphics2D g,double radius,double x,double y) {
		// A radius of 100000 or more, or NaN, draws nothing; a negative radius passes the check.
		// The frame is the bounding square: radius 5 at (10,20) gives frame (5,15,10,10).
		if (radius < 100000 && !Double.isNaN(radius)) {
			ellipseShape.setFrame(x-radius,y-radius,2*radius,2*radius);
			g.draw(ellipseShape);
		}
	}
	
	public static void fillCircle(Graphics2D g,
								  double radius,
								  double x, double y) {
		if (radius < 100000 && !Double.isNaN(radius)) {
			ellipseShape.setFrame(x-radius,y-radius,2*radius,2*radius);
			g.fill(ellipseShape);
		}
	}
	
	////////////////////////////////////////////////////////////////////////
	//                                                                    //
	//  Draw Lines and Polygons                                           //
	//                                                                    //
	////////////////////////////////////////////////////////////////////////
	
	public static void drawPolylineAt(Graphics g,
									  int[] xp, int[] yp, int n, int xd, int yd) {
		// Moving the origin lets the int arrays be drawn at an offset without copying them; the
		// negated translate puts the origin back for the caller.
		g.translate(xd, yd);
		g.drawPolyline(xp, yp, n);
		g.translate(-xd, -yd);
	}
	
	//  Draw a polygon given by its points,
	//  translated by (xd, yd) (pixel only ...)
	public static void drawPolygonAt(Graphics g,
									 int[] xp, int[] yp, int n, 
									 int xd, int yd) {
		g.translate(xd, yd);
		g.drawPolygon(xp, yp, n);
		g.translate(-xd, -yd);
	}
                                
	public static void fillPolygon(Graphics g,
								   int[] xp, int[] yp, int n) {
		// With no points, nothing is passed to Graphics.fillPolygon.
		if (n == 0) {
			return;
		}
		g.fillPolygon(xp, yp, n);
	}
	
	public static void drawThickPolyline(Graphics2D g,
										 int[] xp, int[] yp, int n, int size) {
		// A size of 0, or fewer than one point, draws nothing.
		if (size == 0 || n < 1) {
			return;
		}
		Stroke s = g.getStroke();
		// The width 2*size-1 matches the span of stampPolygon's pattern for the same size: size 1
		// gives 1 px and size 3 gives 5 px (offsets -2..2).
		int w = 2 * size - 1;
		g.setStroke(new BasicStroke(w));
		drawPolylineAt(g, xp, yp, n, 0, 0);
		g.setStroke(s);
	}
	
	public static void stampPolygon(Graphics g,
									int[] xp, int[] yp, int n, int size) {
		// Thickens an outline by redrawing the whole polygon at pixel offsets that form a disc of
		// radius size-1; size 0 draws nothing.
		if (size == 0) {
			return;
		}
		
		// trivial case with constant complexity independent of radius/size:
		if (size == 1) {
			drawPolygonAt(g, xp, yp, n, 0, 0);
			return;
		}
	
		// a manually drawn diamond:
		if (size == 2) {
			// Size 2 uses the centre plus its four neighbours, a plus shape 3 px across.
			drawPolygonAt(g, xp, yp, n, 0, 0);
			drawPolygonAt(g, xp, yp, n, -1, 0);
			drawPolygonAt(g, xp, yp, n, 1, 0);
			drawPolygonAt(g, xp, yp, n, 0, -1);
			drawPolygonAt(g, xp, yp, n, 0, 1);
			return;
		}
		
		// a manually build bitmap of a diamond:
		if (size == 3) {
			// Size 3 uses the centre plus the 12 offsets on the ring of radius 2 (13 positions);
			// the inner ring, such as (1,0), is not drawn.
			drawPolygonAt(g, xp, yp, n, 0, 0);
			drawPolygonAt(g, xp, yp, n, -2, 0);
			drawPolygonAt(g, xp, yp, n, -2, -1);
			drawPolygonAt(g, xp, yp, n, -1, -2);
			drawPolygonAt(g, xp, yp, n, 0, -2);
			drawPolygonAt(g, xp, yp, n, 1, -2);
			drawPolygonAt(g, xp, yp, n, 2, -1);
			drawPolygonAt(g, xp, yp, n, 2, 0);
			drawPolygonAt(g, xp, yp, n, 2, 1);
			drawPolygonAt(g, xp, yp, n, 1, 2);
			drawPolygonAt(g, xp, yp, n, 0, 2);
			drawPolygonAt(g, xp, yp, n, -1, 2);
			drawPolygonAt(g, xp, yp, n, -2, 1);
			return;
		}
	
		// In the general case the radius is size-1. For each row y, xb = floor(sqrt(r²-y²)); size
		// 5 gives r=4, and y=-2 gives xb=floor(sqrt(12))=3. Six polygons are drawn per row,
		// 6*(2r+1) in all, with the row value used as the x offset in the first three calls. At
		// y=±r, xb is 0 and several offsets coincide.
		size--;
		for (int y = -size; y < size + 1; y++) {
			int xb = (int) Math.sqrt(size * size - y * y);
			drawPolygonAt(g, xp, yp, n, y, xb);
			drawPolygonAt(g, xp, yp, n, y, 0);
			drawPolygonAt(g, xp, yp, n, y, -xb);
			drawPolygonAt(g, xp, yp, n, xb, y);
			drawPolygonAt(g, xp, yp, n, 0, y);
			drawPolygonAt(g, xp, yp, n, -xb, y);
		}
	}
	
	public static void stampCircles(Graphics2D g,
									double r, double u, double v, int size) {
		// Same offset pattern as stampPolygon, but each copy is a circle that passes through
		// drawCircle's radius guard.
		if (size == 0) {
			return;
		}
		
		// trivial case with constant complexity independent of radius/size:
		if (size == 1) {
			drawCircle(g, r, u, v);
			return;
		}
	
		// a manually build bitmap  of a diamond with 5 pixels:
		if (size == 2) {
			// Size 2: centre plus four neighbours.
			drawCircle(g, r, u, v);
			drawCircle(g, r, u - 1, v);
			drawCircle(g, r, u + 1, v);
			drawCircle(g, r, u, v - 1);
			drawCircle(g, r, u, v + 1);
			return;
		}
	
		//  a manually build bitmap of a diamond with 13 pixels:
		if (size == 3) {
			// Size 3: centre plus the 12 positions on the radius-2 ring.
			drawCircle(g, r, u, v);
			drawCircle(g, r, u - 2, v);
			drawCircle(g, r, u - 2, v - 1);
			drawCircle(g, r, u - 1, v - 2);
			drawCircle(g, r, u, v - 2);
			drawCircle(g, r, u + 1, v - 2);
			drawCircle(g, r, u + 2, v - 1);
			drawCircle(g, r, u + 2, v);
			drawCircle(g, r, u + 2, v + 1);
			drawCircle(g, r, u + 1, v + 2);
			drawCircle(g, r, u, v + 2);
			drawCircle(g, r, u - 1, v + 2);
			drawCircle(g, r, u - 2, v + 1);
			return;
		}
		
		// general (slowest) algorithm for larger sizes:
		size--;
		// Same row scan as stampPolygon with radius size-1; u+y shifts horizontally and v+xb
		// vertically.
		for (int y = -size; y < size + 1; y++) {
			int xb = (int) Math.sqrt(size * size - y * y);
			drawCircle(g, r, u + y, v + xb);
			drawCircle(g, r, u + y, v);
			drawCircle(g, r, u + y, v - xb);
			drawCircle(g, r, u + xb, v + y);
			drawCircle(g, r, u, v + y);
			drawCircle(g, r, u - xb, v + y);
		}
	}
	
	////////////////////////////////////////////////////////////////////////
	//                                                                    //
	//  POLYGON GENERATOR, that builds a polygon from points without the  //
	//  need to generate objects for each point                           //
	//                                                                    //
	////////////////////////////////////////////////////////////////////////
	private static int[] polyX = new int[80];
	/**
	 * polyX/polyY form a shared 80-slot point buffer and polyCount is the next free slot.
	 * addPolyPoint does no bounds check, so a 81st point throws ArrayIndexOutOfBoundsException;
	 * the arrow code here adds at most 5 points.
	 */
	private static int[] polyY = new int[80];
	private static int polyCount = 0;
	
	private static void resetPolyBuffer() {
		// Only the count is reset. Old coordinates stay in the arrays but are ignored because
		// fillPolygon is passed polyCount.
		polyCount = 0;
	}
	
	// closes the polygon by repeating its first point
	private static void fillPolyBuffer() {
		// Reads slot 0, so at least one point must have been added first; a triangle becomes 4
		// points.
		addPolyPoint(polyX[0], polyY[0]);
	}
	
	private static void addPolyPoint(double x, double y) {
		// Adds .49 and truncates. The +10/-10 shift keeps values above -10.49 positive before the
		// int cast, so truncation acts as floor there: 2.6 → 13.09 → 3, 2.5 → 12.99 → 2, -0.6 →
		// 9.89 → -1 (a plain cast would give 0).
		polyX[polyCount] = (int) ((x + .49) + 10) - 10;
		polyY[polyCount] = (int) ((y + .49) + 10) - 10;
		polyCount++;
	}
	
	/**
	 * This algorithm draws a line for a style that supports
	 * line widths > 0 and additional line dashes.
	 */
	public static void drawDashedLine(Graphics2D g,
									  Point2D pp1,
									  Point2D pp2,
									  double lineWidth,
									  double dashWidth,
									  boolean dashs2,
									  boolean lineWidth5) {
		// The target overload takes the flag before the dash width, so the argument order changes
		// here, and the width is narrowed to float.
		drawDashedLine(g, pp1.getX(), pp1.getY(),
					   pp2.getX(), pp2.getY(),
					   (float) lineWidth, dashs2,
					   dashWidth, lineWidth5);
	}
	
	//////////////////////
	//                  //
	// draw dashed line //
	//                  //
	//////////////////////
	
	//  draw a line with the given width; the dash length is adjusted
	//  so that an odd number of dashes fits the line
	public static void drawDashedLine(Graphics2D g,
									  double pX1, double pY1,
									  double pX2, double pY2,
									  float lwidth,
									  boolean dashs2,
									  double dashWidth,
									  boolean lWidth5) {
		
		// A width of zero or less draws nothing.
		if (lwidth <= 0) {
			return;
		}
		
		double dx = pX2 - pX1;
		double dy = pY2 - pY1;
		
		// Reuses the shared lineShape, overwriting the previous line.
		lineShape.setLine(pX1,pY1,pX2,pY2);
		
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		float dashLength = 0, actualWidth;
		actualWidth = lwidth;
		
		if (dashWidth > 0) {
			// Counts how many dash-plus-gap slots fit, then forces the count odd so the on/off
			// pattern starts and ends with a dash. Example: length 100, dashWidth 6, width 2 gives
			// 100/10=10, then ((9)/2)*2+1=9 and dashLength≈11.1. A count of 0 becomes 1 (Java's
			// -1/2 is 0), which gives one dash the full length.
			int no = (int) (length / (dashWidth+2*lwidth));
			no = ((no-1) / 2)*2 + 1;
			dashLength = length/ (no);
		}
		
		Stroke rSD;
		// A dashLength of 0 (no dash width, or a zero-length line) selects the solid round-capped
		// stroke.
		if (dashLength > 0) { 
		    float f[] = { dashLength, dashLength };
			rSD= new BasicStroke(actualWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0f, f, 0);
		} else
			rSD= new BasicStroke(actualWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

		// lWidth5 and dashs2 outline the contour of the wide stroked line instead of filling it,
		// lWidth5 with a 3-px pen and dashs2 with the caller's current stroke. Otherwise the line
		// is drawn with the computed stroke, and the caller's stroke is restored afterwards.
		if (lWidth5) {
			Stroke r = g.getStroke();
			g.setStroke(new BasicStroke(3f));
			g.draw(rSD.createStrokedShape(lineShape));
			g.setStroke(r);
		} else {
			
			if (dashs2) {
				g.draw(rSD.createStrokedShape(lineShape));
			} else {
				Stroke r = g.getStroke();
				g.setStroke(rSD);
				g.draw(lineShape);
				g.setStroke(r);
			}
		}
	}
	
	//////////////////////
	//                  //
	// draw Line images //
	//                  //
	//////////////////////
	
	/**
	 * Draws an image along the line: stretched (0), scaled uniformly (1)
	 * or repeated as tiles (2 from the end point, 3 from the start point,
	 * 4 centered).
	 */
	public static void drawLineImages(Graphics2D g,
									  double pX1, double pY1,
									  double pX2, double pY2,
									  float width,
									  BufferedImage bi,
									  float transparency,
									  int style) {
		
		// A width of zero or less draws nothing; in the tiling styles the image scale is
		// 0.2*width.
		if (width <= 0) {
			return;
		}
		
		double dx = pX2 - pX1;
		double dy = pY2 - pY1;
		
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		AffineTransform at;
		switch (style) {
		case 0:
			at = AffineTransform.getTranslateInstance(pX1, pY1);
			at.concatenate(AffineTransform.getRotateInstance(Math.atan2(dy, dx)));
			// After rotating onto the line, the x scale stretches the image exactly over the
			// length and the y scale is 0.2*width; the final translate centres the image on the
			// line. An image 50x10 on a 200-long line with width 10 gives scale (4,2), so the
			// 20-high image spans -10..10.
			at.concatenate(AffineTransform.getScaleInstance(length/bi.getWidth(), .2f*width));
			at.concatenate(AffineTransform.getTranslateInstance(0, -bi.getHeight()/2f));
			{
				Composite c = g.getComposite();
				// The alpha composite applies the transparency to this image only; the caller's
				// composite is restored right after.
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency));
				g.drawImage(bi, at, null);
				g.setComposite(c);
			}
			break;
		case 1:
			at = AffineTransform.getTranslateInstance(pX1, pY1);
			at.concatenate(AffineTransform.getRotateInstance(Math.atan2(dy, dx)));
			// Uses one uniform scale of length/imageWidth, so the image's height follows its
			// aspect ratio.
			at.concatenate(AffineTransform.getScaleInstance(length/bi.getWidth(), length/bi.getWidth()));
			at.concatenate(AffineTransform.getTranslateInstance(0, -bi.getHeight()/2f));
			{
				Composite c = g.getComposite();
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency));
				g.drawImage(bi, at, null);
				g.setComposite(c);
			}
			break;
		case 2:
			at = AffineTransform.getTranslateInstance(pX2, pY2);
			// Anchors at the end point and rotates to face the start, so tiles are laid from the
			// end back toward the start.
			at.concatenate(AffineTransform.getRotateInstance(Math.atan2(-dy, -dx)));
			at.concatenate(AffineTransform.getScaleInstance(.2f*width, .2f*width));
			{
				Composite c = g.getComposite();
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
								  transparency));
				// count is the line length divided by the on-screen tile length. Looping while i <
				// count draws the partial last tile in full: 3.5 gives 4 tiles, the last
				// overhanging. Translations are in image pixels because the transform is already
				// scaled.
				float count = length/(bi.getWidth()*.2f*width);
				for (int i=0; i<count; i++) {
					AffineTransform at2 = (AffineTransform) at.clone();
					at2.concatenate(AffineTransform.getTranslateInstance(i*bi.getWidth(),
								  -bi.getHeight()/2f));
					g.drawImage(bi, at2, null);
				}
				g.setComposite(c);
			}
			break;
		case 3:
			at = AffineTransform.getTranslateInstance(pX1, pY1);
			// Same tiling as style 2, but starting at the start point and running toward the end.
			at.concatenate(AffineTransform.getRotateInstance(Math.atan2(dy, dx)));
			at.concatenate(AffineTransform.getScaleInstance(.2f*width, .2f*width));
			{
				Composite c = g.getComposite();
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
								  transparency));
				float count = length/(bi.getWidth()*.2f*width);
				for (int i=0; i<count; i++) {
					AffineTransform at2 = (AffineTransform) at.clone();
					at2.concatenate(AffineTransform.getTranslateInstance(i*bi.getWidth(),
								  -bi.getHeight()/2f));
					g.drawImage(bi, at2, null);
				}
				g.setComposite(c);
			}
			break;
		case 4:
			at = AffineTransform.getTranslateInstance(pX1, pY1);
			at.concatenate(AffineTransform.getRotateInstance(Math.atan2(dy, dx)));
			at.concatenate(AffineTransform.getScaleInstance(.2f*width, .2f*width));
			{
				Composite c = g.getComposite();
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
								  transparency));
				float count = length/(bi.getWidth()*.2f*width);
				// off is zero or negative and shifts every tile back by half the overhang, so the
				// overhang splits between both ends. With count 3.5 and tile width w, off=-w/4 and
				// the tiles cover -0.25w..3.75w of a 3.5w line.
				double off = (count-Math.ceil(count))*bi.getWidth()/2.0;
				for (int i=0; i<count; i++) {
					AffineTransform at2 = (AffineTransform) at.clone();
					at2.concatenate(AffineTransform.getTranslateInstance(i*bi.getWidth()+off,
								  -bi.getHeight()/2f));
					g.drawImage(bi, at2, null);
				}
				g.setComposite(c);
			}
			break;
		default:
			// Any style outside 0..4 throws.
			throw new IllegalArgumentException("Cannot use mode " + style + " for line images");
		}
	}
	/**
	 *  Draws an *unstyled*  arrow.
	 *
	 *@param  arrowSize  scale factor applied to the graphics before drawing
	 */
	public static void drawArrow(Graphics2D g,
									int arrowtype, double arrowSize) {
	    // The scale is applied to g and not undone, so the caller's transform stays scaled after
	    // return. An unknown type only logs and draws nothing.
	    g.scale(arrowSize,arrowSize);
	    
		switch (arrowtype) {
		case 0:
			g.draw(openArrow);
			break;
		case 1:
			g.draw(closedArrow);
			break;
		case 2:
	            g.fill(filledArrow);
		    break;
		case 3:
	            g.fill(notchedArrow);
		    break;
	
		default:
			log.error("Unknown Arrow Type " + arrowtype);
		}
	}
	/**
	 * Draws a shadowed arrow
	 */
	public static void drawShadowedArrow(
							Graphics2D g, 
							Point2D pp1, Point2D pp2, int fact,
							int style, int size, int width) {
		// The cumulative offsets are (1,0), (0,1), (-1,0) and (0,-1), and the last translate
		// returns to (0,0). This gives four copies around the position; no copy is drawn at the
		// position itself.
		g.translate(1, 0);
		fillArrow(g, pp1, pp2, fact, style, size, width);
		g.translate(-1, 1);
		fillArrow(g, pp1, pp2, fact, style, size, width);
		g.translate(-1, -1);
		fillArrow(g, pp1, pp2, fact, style, size, width);
		g.translate(1, -1);
		fillArrow(g, pp1, pp2, fact, style, size, width);
		g.translate(0, 1);
	}
	
	/**
	 * Draws a styled arrow; does nothing if co or as is null.
	 */
	public static void drawStyledArrow(Graphics2D g, 
						Point2D pp1, Point2D pp2, int fact,
						Coords co,
						ArrowStyle as) {
			
		// With either style object missing, nothing is drawn.
		if (co == null || as == null) return;
		
		CanvasPainter.fillArrow(g, pp1, pp2, fact,
			  as.getType(),
			  as.getSize(),
			  co.getWidth());
	}
	
	/**
	 * Draws a shadowed styled arrow; does nothing if co or as is null.
	 */
	public static void drawShadowedStyledArrow(
					Graphics2D g, 
					Point2D pp1, Point2D pp2, int fact,
					Coords co,
					ArrowStyle as) {
	
		// Null guard, as in drawStyledArrow.
		if (co == null || as == null) return;
	
		drawShadowedArrow(g, pp1, pp2, fact,
			  as.getType(),
			  as.getSize(),
			  co.getWidth());
	}
	
	public static void fillArrow(Graphics2D g, 
				 Point2D pp1, Point2D pp2, int fact,
				 int style, int size, int width) {
		double p1X = pp1.getX();
		double p1Y = pp1.getY();
		double p2X = pp2.getX();
		double p2Y = pp2.getY();	
		// The direction points from pp2 to pp1, so the tip is at pp1. After normalising, fact only
		// affects the sign. A fact of 0, or equal points, makes t zero and the direction NaN.
		double dx = (p1X - p2X)*fact;
		double dy = (p1Y - p2Y)*fact;
		
		double t = Math.sqrt(dx * dx + dy * dy);
		double dirX = dx / t;
		
		double dirY = dy / t;
		
		// t is reused as the head's half-width, size+width.
		t = size + width;
	
		// h lies 2t back from the tip along the line.
		double hx = p1X - t * dirX*2;
		
		double hy = p1Y - t * dirY*2;
		
		double px, py, qx, qy;
		// p is the tip pulled back by the line width, and q is the base centre a further width
		// behind h.
		px = p1X - width * dirX;
		py = p1Y - width * dirY;
		qx = hx - width * dirX;
		qy = hy - width * dirY;
		
		double fU_x, fU_y, fS_x, fS_y;
		
		// The base corners lie t to either side of q, perpendicular to the line. Tip (100,0), pp2
		// (0,0), fact 1, size 3, width 1 gives t=4, p=(99,0), q=(91,0), fU=(91,-4), fS=(91,4).
		fU_x = qx + t * dirY;
		fU_y = qy - t * dirX;
		fS_x = qx - t * dirY;
		fS_y = qy + t * dirX;
		
		double gU_x, gU_y, gS_x, gS_y;
		
		// The g corners lie a further t behind the base corners; in the example they are (87,-4)
		// and (87,4). Only the notched style uses them, with q as the notch.
		gU_x = fU_x - t * dirX;
		gU_y = fU_y - t * dirY;
		gS_x = fS_x - t * dirX;
		gS_y = fS_y - t * dirY;
		
		fillArrowShape(style, g, px, py, qx, qy, fU_x, fU_y, fS_x, fS_y,
					   gU_x, gU_y, gS_x, gS_y, width);
	}
	
	
	public static void fillArrowShape(int style, Graphics2D g, 
					  double px, double py,
					  double qx, double qy,
					  double fU_x, double fU_y,
					  double fS_x, double fS_y,
					  double gU_x, double gU_y,
					  double gS_x, double gS_y, int width) {
	
		// Style 0 strokes the two sides as a V, style 1 fills the triangle and outlines its three
		// edges, style 2 only fills it, and style 3 fills the notched quad q, gU, p, gS. Any other
		// value draws nothing. Strokes use drawDashedLine with dash width 0, so they are solid and
		// round-capped.
		switch (style) {
		case 0:
			drawDashedLine(g, px, py, fU_x, fU_y,
						   width, false, 0, false);
			drawDashedLine(g, px, py, fS_x, fS_y,
						   width, false, 0, false);
			break;
		case 1:
			// The colour is read here and set back after the fill.
			Color zu = g.getColor();
			resetPolyBuffer();
			addPolyPoint(fU_x, fU_y);
			addPolyPoint(px, py);
			addPolyPoint(fS_x, fS_y);
			fillPolyBuffer();
			// fillPolyBuffer has closed the ring, so 4 points are passed here and 5 in the notched
			// case.
			g.fillPolygon(polyX,polyY,polyCount);
			g.setColor(zu);
	
			drawDashedLine(g, fU_x, fU_y, px, py,
						   width, false, 0, false);
			drawDashedLine(g, px, py, fS_x, fS_y,
						   width, false, 0, false);
			drawDashedLine(g, fS_x, fS_y, fU_x, fU_y,
						   width, false, 0, false);
			break;
		case 2:
			resetPolyBuffer();
			addPolyPoint(fU_x, fU_y);
			addPolyPoint(px, py);
			addPolyPoint(fS_x, fS_y);
			fillPolyBuffer();
			g.fillPolygon(polyX,polyY,polyCount);
			break;
		case 3:
			resetPolyBuffer();
			addPolyPoint(qx, qy);
			addPolyPoint(gU_x, gU_y);
			addPolyPoint(px, py);
			addPolyPoint(gS_x, gS_y);
			fillPolyBuffer();
			g.fillPolygon(polyX,polyY,polyCount);
			break;
		}
	
	}
	
	public static void fillPolygonD(Graphics g, double x[], double y[], int n) {
		// Casts truncate toward zero, unlike addPolyPoint's rounding: 2.9 gives 2 and -0.5 gives
		// 0.
		int xx[] = new int[n];
		int yy[] = new int[n];
		for (int i = 0; i < n; i++) {
			xx[i] = (int) x[i];
			yy[i] = (int) y[i];
		}
		fillPolygon(g, xx, yy, n);
	}
	
	public static void drawPolygonD(Graphics g, double x[], double y[], int n) {
		int xx[] = new int[n];
		int yy[] = new int[n];
		for (int i = 0; i < n; i++) {
			xx[i] = (int) x[i];
			yy[i] = (int) y[i];
		}
		// Drawn as a polyline, so the last point is not joined back to the first.
		drawPolylineAt(g, xx, yy, n, 0, 0);
	}
	
	public static void drawPolygonEdges(Graphics2D g, Polygon p, int lineThickness) {
		// Draws each edge between consecutive points as its own round-capped stroke, whose caps
		// cover the joints. The closing edge from the last point back to the first is not drawn.
		int lx = p.xpoints[0];
		int ly = p.ypoints[0];
		
		for (int i = 1; i < p.npoints; i++) {
			int cx = p.xpoints[i];
			int cy = p.ypoints[i];
			drawDashedLine(g, lx, ly, cx, cy, lineThickness,
						   false, 0, false);
			lx = cx;
			ly = cy;
		}
	}
	
	/////////////////////////////////////////////////////////////
	// TEXT UTILS
	/////////////////////////////////////////////////////////////
	
	static public void drawText(String text,
								double x, double y,
								int textAlign,
								double fontSize, boolean bold,
								boolean italic,
								String name,
								Graphics2D g) {
		
		Font oldFont = g.getFont();
	
		// Bold adds 1 and italic adds 2, the same values as Font.BOLD and Font.ITALIC, so both
		// together give 3. The size is truncated: 11.8 gives 11.
		int s = 0;
	
		if (bold) {
			s++;
		}
		if (italic) {
			s += 2;
		}
	
		Font f = new Font(name, s, (int) fontSize);
		// The TextBlock with the measured size is not returned to the caller.
		layoutTextBlock(text, x, y, textAlign, f, g);
		g.setFont(oldFont);
	
	}
	
	static public TextLine createTextLine(String text, Graphics2D g) {
		MathTextLine c = new MathTextLine();
		Font f = g.getFont();
		// g's font is replaced by an equal new Font before g is handed to the formula piece, which
		// is laid out at (0,0).
		f = new Font(f.getFamily(), f.getStyle(), f.getSize());
		g.setFont(f);
		c.setGraphics(g);
		c.setText(text, 0, 0);
		return c;
	}
	
	static public void addTextLine(Vector v,
									String s,
									FontMetrics fm) {
		// A plain text piece keeps the metrics of the font current at layout time.
		TextLine tl = new TextLine();
		tl.text = s;
		tl.metrics = fm;
		v.add(tl);
	}
	
	static public void addTextLine(Vector v, TextLine tl) {
		v.add(tl);
	}
	
	// draws the collected pieces of one row and clears the vector
	static public double flushLines(Vector v,
									 double xLeft, double y,
									 boolean advanceUp,
									 Font theFont,
									 Graphics2D g,
									 TextBlock tblock) {
	
		// The first pass takes the row's largest ascent and descent and sums the piece widths into
		// tHeight. With an empty vector nothing is drawn and y is returned unchanged.
		double ascent = 0, descent = 0, tHeight = 0;
		Font f = g.getFont();
	
		for (Iterator it = v.iterator(); it.hasNext(); ) {
			TextLine tl = (TextLine) it.next();
			ascent = Math.max(ascent, tl.getAscent());
			descent = Math.max(descent, tl.getDescent());
			tHeight += tl.getWidth();
		}
	
		// For rows after the first, y marks the top of the row and is moved to the baseline; for
		// the first row, the y passed in is already the baseline.
		if (!advanceUp)
			y += ascent;
	
		for (Iterator it = v.iterator(); it.hasNext(); ) {
			TextLine tl = (TextLine) it.next();
			// The font is set again before each piece, because drawing a piece may change it.
			g.setFont(theFont);
			tl.draw(xLeft, y, g);
			xLeft += tl.getWidth();
		}
		// Clearing lets the caller start the next row in the same vector.
		v.clear();
	
		// The returned y is the bottom of the row. The first row records its ascent on the block
		// and adds only its descent; later rows add ascent plus descent.
		y += descent;
		if (advanceUp) {
			tblock.setAscent(ascent);
			tblock.advance(descent);
		}
	
		if (!advanceUp) {
			tblock.advance(ascent + descent);
		}
		// The block's height field keeps its widest row: the largest summed piece width over all flushed rows.
		tblock.height = Math.max(tHeight, tblock.height);
		// Restores the font that was current on entry.
		g.setFont(f);
	
		return y;
	}
	
	public static TextBlock layoutTextBlock(String text, /* source text */
											double xLeft, double y,
											int textAlign,
											Font theFont, /* render font info */
											Graphics2D g) {
		
		Font f = g.getFont();
	
		Vector v = new Vector();
		TextBlock tblock = new TextBlock();
	
		g.setFont(theFont);
		FontMetrics metrics = g.getFontMetrics();
		// The '$' delimiters are not returned, so "$$" produces no token. In "a$$b" the tokens are
		// "a" and "b", and "b" becomes the formula piece.
		StringTokenizer st = new StringTokenizer(text, "$", false);
	
		// text between '$' signs is rendered as a formula
		boolean math = text.startsWith("$");
		// math flips after every token. firstBlock stays true until the first newline, so only the
		// first row is placed by its baseline. last_norm records that the previous token was a
		// newline.
		boolean firstBlock = true;
		boolean last_norm = false;
		while (st.hasMoreTokens()) {
	
			String s = st.nextToken();
			if (!math) {
				// Newlines are returned as tokens, so each one can end a row.
				StringTokenizer st2 = new StringTokenizer(s, "\n", true);
				while (st2.hasMoreTokens()) {
					String s2 = st2.nextToken();
					if (s2.equals("\n")) {
						// A newline flushes the current row and adds a gap of 0.2 ascent to both y
						// and the block: with ascent 10 the gap is 2.
						y = flushLines(v, xLeft, y, firstBlock, theFont, g,
								   tblock);
						y += metrics.getAscent() * .2;
						tblock.advance(metrics.getAscent() * .2);
	
						firstBlock = false;
	
						// A second newline in a row adds an extra row holding a spacer piece built
						// from 0.3 ascent, followed by another 0.2-ascent gap.
						if (last_norm) {
							addTextLine(v, new ScaledValue(
										metrics.getAscent() * .3));
							y = flushLines(v, xLeft, y, firstBlock, theFont, g,
										   tblock);
							y += metrics.getAscent() * .2;
							tblock.advance(metrics.getAscent() * .2);
						}
	
						last_norm = true;
					} else {
						addTextLine(v, s2, metrics);
						last_norm = false;
					}
				}
			} else {
	
				// A whole formula segment becomes one piece on the current row.
				addTextLine(v, createTextLine(s, g));
			}
			math = !math;
		}
		// Flushes the last row, which has no trailing newline.
		y = flushLines(v, xLeft, y, firstBlock, theFont, g, tblock);
		g.setFont(f);
	
		// Adds a trailing gap of 0.2 ascent to the block; the restored font does not affect it,
		// since metrics were taken earlier.
		tblock.advance(metrics.getAscent() * .2);
	
		return tblock;
	}
	
	public static void drawPolylineWidth(Graphics2D g,
										 double[] x, double[] y,
										 int n,
										 int lineThickness) {
		// Requires n ≥ 1 because x[0] is read. The stroke width is lineThickness itself, not
		// 2*size-1 as in drawThickPolyline.
		Stroke sz = g.getStroke();
		g.setStroke(new BasicStroke(lineThickness));
		GeneralPath p = new GeneralPath();
		p.moveTo((float)x[0],(float)y[0]);
		for (int i = 1; i < n; i++) {
			p.lineTo((float)x[i],(float)y[i]);
		}
		g.draw(p);
		g.setStroke(sz);
	}
	
	public static void fillPath(Graphics2D g, double [] x, double[]y, int n) {
		// The path is not closed explicitly; Graphics2D.fill closes it implicitly and uses the
		// default non-zero winding rule.
		GeneralPath p = new GeneralPath();
		p.moveTo((float)x[0],(float)y[0]);
		for (int i=1; i<n; i++) {
			p.lineTo((float)x[i], (float)y[i]);
		}
		g.fill(p);
	}
	
	public static BufferedImage createImage(int w,int h) {
		// Returns null when either dimension is 0. Otherwise it creates a translucent image
		// compatible with the default screen device.
		if (w*h==0) return null;
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(w,h,Transparency.TRANSLUCENT);
	}

	public static void drawShadowedPolyline(Graphics2D g,
								Color shadow, Color col, 
								int[] x, int[] y, int n,
								int lineThickness,
								boolean shadowed) {
		// The shadow is drawn first with size+1, which is 2 px wider, leaving a 1-px rim on each
		// side: lineThickness 2 gives a 5-px shadow under a 3-px line. g is left set to col.
		if (shadowed) {
			g.setColor(shadow);
			drawThickPolyline(g, x, y, n, lineThickness+1);
		}
		g.setColor(col);
		drawThickPolyline(g, x, y, n, lineThickness);
	}

	public static void drawShadowedPath(Graphics2D g,
								Color shadow, Color col, 
								double[] x, double[] y, int n,
								int lineThickness, 
								boolean shadowed) {
		// Here the shadow stroke is only 1 px wider than the line, because drawPolylineWidth uses
		// the thickness directly.
		if (shadowed) {
			g.setColor(shadow);
			drawPolylineWidth(g, x, y, n, lineThickness+1);
		}
		g.setColor(col);
		drawPolylineWidth(g, x, y, n, lineThickness);
	}
								
	public static void fillPolygonColored(Graphics2D g,
								  Color shadow, Color col,
							  int[] x,int [] y,int n) {
		// Fills with col only and leaves g set to col.
		g.setColor(col);
		fillPolygon(g,x,y,n);
	}
								  
	public static void fillPathColored(Graphics2D g,
							   Color shadow, Color col,
						   double[] x, double[] y, int n) {
		// Fills the path with col and leaves g set to col.
		g.setColor(col);
		fillPath(g,x,y,n);
	}
								  
	public static void drawShadowedCircle(Graphics2D g,
							  Color shadow, Color col,
							  double r, double x, double y,
							  int size, boolean shadowed) {
		// The shadow stamp uses a radius one pixel larger and is drawn before the main stamp,
		// which then covers its centre.
		if (shadowed) {
			g.setColor(shadow);
			stampCircles(g, r, x, y, size+1);
		}
		g.setColor(col);
		stampCircles(g, r, x, y, size);
	}
}
