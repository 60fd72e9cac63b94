/*
 * Makes a moving segment, the line ball with endpoints fp and sp, act as a wall for the masses in
 * construction.viewPort.masses. updateState records the endpoint positions, and each collide
 * compares them with the current ones; for a mass whose path crossed the segment it runs the hit
 * script, may flip viewPort.direction, puts the mass on the crossing point and reflects its
 * velocity with damping. setParams must follow setConstruction, since it reads the mass list from
 * the construction.
 */
package de.telnetec.animations;

import app.editor.ElementReference;
import app.editor.Expression;
import app.editor.ScriptValue;
import app.editor.BooleanAttribute;
import app.editor.UnsupportedAttributeException;
import app.editor.AttributeValue;
import app.editor.WriteInfo;
import app.editor.EvaluationException2;
import app.editor.Renderer;
import app.editor.Operator;
import app.editor.BoundedItem;
import app.editor.Drawing;
import app.editor.Line;
import app.editor.Strings;

import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

public class Bouncer extends BehaviorAdaptor {

	public Line ball;
	public ElementReference fp, sp;
	public Vector masses;
	/**
	 * Damping along and across the segment; 0 keeps that velocity component whole, 1 removes it.
	 */
	public double dampx, dampy;
	public boolean reverse;
	public double dt;

	public static final BoundedItem reverseAttribute = new BooleanAttribute(
			3, 4, 7, 30, true);

	private static final Vector bouncerAttributes = new Vector(3);
	static {
		bouncerAttributes.add(reverseAttribute);
		bouncerAttributes.add(firstAttribute);
		bouncerAttributes.add(secondAttribute);
		bouncerAttributes.add(scriptAttribute);
	}

	public Vector getAttributes() {
		return bouncerAttributes;
	}

	public Object getAttribute(BoundedItem attribute,
			Renderer renderer) throws UnsupportedAttributeException {
		switch (attribute.getId()) {
		case 21:
			return new Double(dampx);
		case 22:
			return new Double(dampy);
		case 30:
			return reverse ? Boolean.TRUE : Boolean.FALSE;
		case 290:
			return getScript();
		default:
			return super.getAttribute(attribute, renderer);
		}
	}

	public void setAttributeValue(BoundedItem attributeDescription,
			AttributeValue attribute) throws EvaluationException2,
			UnsupportedAttributeException {
		switch (attributeDescription.getId()) {
		case 21:
			dampx = attribute.getDouble();
			break;
		case 22:
			dampy = attribute.getDouble();
			break;
		case 30:
			reverse = attribute.getBoolean();
			break;
		case 290:
			compileScript(attribute.getString());
			break;
		default:
			super.setAttributeValue(attributeDescription, attribute);
			break;
		}
	}

	public double oldx1, oldy1, oldx2, oldy2;

	// 1,2 = ball
	// k,l = mass

	// twice the signed area of the triangle (x1, y1), (x2, y2), (k, l)
	public double orientation(double x1, double y1, double x2, double y2,
			double k, double l) {

		// For (0,0), (1,0), (0,1) this gives 1; swapping the last two points flips the sign, and
		// only the sign is used by collide.
		return x2 * l - k * y2 + k * y1 - x1 * l + x1 * y2 - x2 * y1;

	}

	public void setTime(double time) {
		this.dt = time;
		prepareStep();
	}

	public Complex s1 = new Complex();
	public Complex s2 = new Complex();

	public void updateState() {

		// Dehomogenizes by dividing by z and turns y over as the masses have it, so (4, 6, 2)
		// becomes (2, -3); z must be nonzero.
		oldx1 = fp.position.re0 / fp.position.re2;
		oldy1 = -fp.position.re1 / fp.position.re2;
		oldx2 = sp.position.re0 / sp.position.re2;
		oldy2 = -sp.position.re1 / sp.position.re2;
	}

	public void collide() {
		double x1 = fp.position.re0 / fp.position.re2;
		double y1 = -fp.position.re1 / fp.position.re2;
		double x2 = sp.position.re0 / sp.position.re2;
		double y2 = -sp.position.re1 / sp.position.re2;

		double norm = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));

		// Unit direction from the second endpoint to the first; the endpoints must differ or norm
		// is zero.
		double nx = (x1 - x2) / norm;
		double ny = (y1 - y2) / norm;
		for (int j = 0; j < masses.size(); j++) {
			Mass m = (Mass) masses.elementAt(j);

			// Computes s1 = (o1*p2 - o2*p1 + q*(p1 - p2)) / (o1 - o2) in complex arithmetic, with
			// o1, o2 the old endpoints, p1, p2 the new ones and q the mass's old position. That is
			// the map z -> a*z + b sending o1 to p1 and o2 to p2, applied to q, so s1 is where the
			// mass would be had it moved with the segment. The old endpoints must differ.
			s1.setRect(oldx1,oldy1).multiplyRect(x2,y2);
			s2.setRect(oldx2,oldy2).multiplyRect(x1,y1);

			s1.subtract(s2);

			s2.setRect(m.oldX,m.oldY).multiplyRect(x1,y1);
			s1.add(s2);

			s2.setRect(m.oldX,m.oldY).multiplyRect(x2,y2);
			s1.subtract(s2);

			s2.setRect(oldx1,oldy1).subtractRect(oldx2, oldy2);

			s1.divide(s2);

			double or1 = orientation(x1, y1, x2, y2, m.x, m.y);
			double or2 = orientation(x1, y1, x2, y2, s1.re,s1.im);
			double or3 = orientation(x1, y1, m.x, m.y, s1.re,s1.im);
			double or4 = orientation(x2, y2, m.x, m.y,s1.re,s1.im);

			// A hit needs the mass and s1 strictly on opposite sides of the segment's line, and
			// both endpoints on opposite sides of the line through the mass and s1, i.e. the path
			// from s1 to the mass crosses the segment.
			if (!(or1 * or2 < 0 && or3 * or4 < 0))
				continue;

			hit(m);

			if (reverse)
				construction.viewPort.direction *= -1;

			double px = m.oldVx + dt * (-s1.re + m.oldX);
			double py = m.oldVy + dt * (-s1.im + m.oldY);

			// skp is the component along n, and (-ny, nx) times skm is the cross component with
			// its sign reversed. For n = (1, 0) and p = (2, 3) the new velocity is (2*(1-dampx),
			// -3*(1-dampy)).
			double skp = nx * px + ny * py;
			double skm = ny * px - nx * py;

			m.x = s1.re;
			m.y = s1.im;

			m.vx = nx * skp * (1 - dampx);
			m.vy = ny * skp * (1 - dampx);

			m.vx += -ny * skm * (1 - dampy);
			m.vy += nx * skm * (1 - dampy);

		}

		// Updated only after the loop, so every mass in this call is tested against the same old
		// endpoints.
		oldx1 = x1;
		oldy1 = y1;
		oldx2 = x2;
		oldy2 = y2;

	}

	

	public void setParams(
			ScriptValue _ball,
			ScriptValue _firstPoint,
			ScriptValue _secondPoint, Complex _damping,
			Complex _dampOrtho, Boolean _reverse) {
		ball = (Line) _ball.element;
		fp = (ElementReference) _firstPoint.element;
		sp = (ElementReference) _secondPoint.element;


		dampx = _damping.re;
		dampy = _dampOrtho.re;

		reverse = _reverse.booleanValue();

		ball.setAttachment(this);

		masses = construction.viewPort.masses;
	}

	public void writeBehavior(PrintWriter out, WriteInfo writeInfo) {
		out.println("behavior {Bouncer();");
		// The endpoints and the ball are written through string concatenation; setScript is
		// emitted only for a non-empty script, followed by the addToLevel lines.
		out.println("          setParams("+ball+","+fp+","+sp+","
				+dampx+","+dampy+","+reverse+");");
		if (getScript() != null && !getScript().equals(""))
			out.println("          setScript(" + Strings.quote(getScript()) + ");");
		writeLevelCalls(out, this, writeInfo);
		out.println("         }");
	}

	public int attributeId(String name) {
		// Other names fall back to the base, so "simulate" still gives 100.
		if (name.equals("xdamp"))
			return 109;
		else if (name.equals("ydamp"))
			return 110;
		else
			return super.attributeId(name);
	}

	public void readAttribute(int id, Operator attributeContent) {
		Complex c = null;
		// Ids 101 to 130 get a fresh Complex; 100 lies outside and goes straight to the base, and
		// 109 or 110 returns the damping as a real number, so dampx 0.2 reads as 0.2 + 0i.
		if (id > 100 && id <= 130) {
			attributeContent.value = attributeContent.newComplex();
			c = (Complex) attributeContent.value;
		}

		switch (id) {
		case 109:
			c.setRect(dampx, 0);
			break;
		case 110:
			c.setRect(dampy, 0);
			break;
		default:
			super.readAttribute(id, attributeContent);
		}

	}

	public void writeAttribute(int id, Expression data, Drawing d) {
		switch (id) {

		case 109:
			// Only a type 2 value, cast to Complex, is taken, and only its real part; anything
			// else leaves the damping as it was.
			if (data != null && data.getType() == 2) 
				dampx = ((Complex) data).re;

			break;
		case 110:
			if (data != null && data.getType() == 2)
				dampy = ((Complex) data).re;

			break;
		default:
			super.writeAttribute(id, data, d);
		}
	}
	
	public String getName() {
		// Returns the line's name instead of the base class's "Dummy".
		return ball.name;
	}
	}
