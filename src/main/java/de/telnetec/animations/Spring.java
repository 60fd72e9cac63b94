package de.telnetec.animations;

import app.editor.ElementBehavior;
import app.editor.PointNode;
import app.editor.ScriptValue;
import app.editor.WriteInfo;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

/**
 * A spring along a segment of the construction: it pulls (or pushes) the masses on the segment's
 * two end points with the force strength * (length - rest length) along the segment; an end point
 * without a mass holds its end fixed. A label of an element with a spring hangs on a spring
 * (LabelPlacer). In a construction file it is the block
 * {@code behavior {Spring(); setParams(s, strength, restLength); }}.
 */
public class Spring extends ElementBehavior {

	public double strength = 1;

	public double restLength;

	public Spring() {
		super(null);
	}

	public void setParams(ScriptValue segment, Complex strength, Complex restLength) {
		element = segment.element;
		this.strength = strength.re;
		this.restLength = restLength.re;
		element.setAttachment(this);
	}

	/** Hooke's force on the masses at the two ends. */
	public void applyInteractions() {
		double[] a = end(0), b = end(1);
		if (a == null || b == null) {
			return;
		}
		double dx = b[0] - a[0], dy = b[1] - a[1];
		double r = Math.sqrt(dx * dx + dy * dy);
		if (r == 0) {
			return;
		}
		double f = strength * (r - restLength) / r;
		Mass ma = mass(0), mb = mass(1);
		if (ma != null) {
			ma.fx += f * dx;
			ma.fy += f * dy;
		}
		if (mb != null) {
			mb.fx -= f * dx;
			mb.fy -= f * dy;
		}
	}

	/** The energy stored in the spring. */
	public double getEnergy() {
		double[] a = end(0), b = end(1);
		if (a == null || b == null) {
			return 0;
		}
		double r = Math.sqrt((b[0] - a[0]) * (b[0] - a[0]) + (b[1] - a[1]) * (b[1] - a[1]));
		return strength * (r - restLength) * (r - restLength) / 2;
	}

	public void writeBehavior(PrintWriter out, WriteInfo writeInfo) {
		out.println("behavior {Spring();");
		out.println("          setParams(" + element + "," + strength + "," + restLength + ");");
		writeLevelCalls(out, this, writeInfo);
		out.println("         }");
	}

	/** The mass on end i of the segment (0 start, 1 end), or null. */
	private Mass mass(int i) {
		PGElement[] ends = element.getParents();
		return i < ends.length && ends[i].getAttachment() instanceof Mass ? (Mass) ends[i].getAttachment() : null;
	}

	/** Where end i is, in the coordinates of the masses: the mass's place, or the point's. */
	private double[] end(int i) {
		Mass m = mass(i);
		if (m != null) {
			return new double[] { m.x, m.y };
		}
		PGElement[] ends = element.getParents();
		if (i >= ends.length || !(ends[i] instanceof PointNode) || ((PointNode) ends[i]).vector.isLastNearZero()) {
			return null;
		}
		Vec p = new Vec(((PointNode) ends[i]).vector).normalizeThird();
		return new double[] { p.re0, -p.re1 };
	}
}
