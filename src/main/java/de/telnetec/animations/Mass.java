package de.telnetec.animations;

import app.editor.ElementBehavior;
import app.editor.PointNode;
import app.editor.ScriptValue;
import app.editor.WriteInfo;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * A point of the construction that moves as a mass of the physics world: it has a mass, a charge
 * and a radius (for ball contact), a position and a velocity, and the force the world's behaviours
 * put on it in each time step. Its coordinates are those of the point with y turned over (x is the
 * point's x, y minus the point's y, so y grows downwards as on the screen and gravity pulls towards
 * +y); velocities go the same way. In a construction file it is the block
 * {@code behavior {Mass(); setParams(A, mass, charge, radius, vx, vy); }}.
 */
public class Mass extends ElementBehavior {

	public double x, y;

	/** The position and velocity at the start of the current time step. */
	public double oldX, oldY, oldVx, oldVy;

	public double vx, vy;

	/** The force on the mass in the current time step. */
	public double fx, fy;

	public double mass = 1;

	public double charge;

	public double radius;

	/** The masses whose balls this one touches (Environment's ball contact). */
	public final Vector contacts = new Vector();

	/** Where the world last put the point, to tell a drag of the user. */
	private double placedX, placedY;

	/** Where the mass was when the frame began, and the time the frame has run. */
	private double frameX, frameY, elapsed;

	public Mass() {
		super(null);
	}

	public void setParams(ScriptValue point, Complex mass, Complex charge, Complex radius, Complex vx, Complex vy) {
		element = point.element;
		this.mass = mass.re;
		this.charge = charge.re;
		this.radius = radius.re;
		this.vx = vx.re;
		this.vy = vy.re;
		element.setAttachment(this);
		takePosition();
	}

	/** Puts the mass at x (and its point with it), as if it had always been there. */
	public void setX(double x) {
		this.x = x;
		oldX = x;
		place();
		construction.scene.rebuild();
	}

	/** Puts the mass at y (minus the point's y), as if it had always been there. */
	public void setY(double y) {
		this.y = y;
		oldY = y;
		place();
		construction.scene.rebuild();
	}

	public void addContact(Mass m) {
		if (!contacts.contains(m)) {
			contacts.add(m);
		}
	}

	public void removeContact(Mass m) {
		contacts.remove(m);
	}

	/** A run starts or resumes: the mass is where its point is. */
	public void updateState() {
		takePosition();
	}

	/** The user has dragged the point since the last frame: the mass is put there and at rest. */
	public void startStep() {
		Vec p = position();
		if (p != null && (p.re0 != placedX || -p.re1 != placedY)) {
			x = p.re0;
			y = -p.re1;
			placedX = x;
			placedY = y;
			vx = 0;
			vy = 0;
		}
		frameX = x;
		frameY = y;
		elapsed = 0;
	}

	public void setTime(double time) {
		elapsed += time;
	}

	public void prepareStep() {
		oldX = x;
		oldY = y;
		oldVx = vx;
		oldVy = vy;
		fx = 0;
		fy = 0;
	}

	/** One time step: the velocity changes by force over mass, the position by the velocity. */
	public void advance(double stepSize) {
		vx += fx / mass * stepSize;
		vy += fy / mass * stepSize;
		x += vx * stepSize;
		y += vy * stepSize;
	}

	/** The point goes where the mass is. */
	public void endStep() {
		place();
	}

	/**
	 * The construction has been computed again. Where it kept the point elsewhere (a point on a
	 * line, a point that is not free) the mass takes the point's place, and its velocity is the way
	 * it went in this frame.
	 */
	public void finishStep() {
		Vec p = position();
		if (p != null && (Math.abs(p.re0 - x) > 1e-9 || Math.abs(-p.re1 - y) > 1e-9)) {
			x = p.re0;
			y = -p.re1;
			if (elapsed != 0) {
				vx = (x - frameX) / elapsed;
				vy = (y - frameY) / elapsed;
			}
		}
		if (p != null) {
			placedX = p.re0;
			placedY = -p.re1;
		}
	}

	/** The kinetic energy. */
	public double getEnergy() {
		return mass * (vx * vx + vy * vy) / 2;
	}

	public double getMomentum() {
		return mass * Math.sqrt(vx * vx + vy * vy);
	}

	public void writeBehavior(PrintWriter out, WriteInfo writeInfo) {
		out.println("behavior {Mass();");
		out.println("          setParams(" + element + "," + mass + "," + charge + "," + radius + "," + vx + "," + vy + ");");
		writeLevelCalls(out, this, writeInfo);
		out.println("         }");
	}

	private void takePosition() {
		Vec p = position();
		if (p != null) {
			x = p.re0;
			y = -p.re1;
			oldX = x;
			oldY = y;
			placedX = x;
			placedY = y;
		}
	}

	/** The point's place in the plane, or null for a point at infinity. */
	private Vec position() {
		Vec v = ((PointNode) element).vector;
		return v.isLastNearZero() ? null : new Vec(v).normalizeThird();
	}

	private void place() {
		element.moveTo(new Vec(x, -y, 1));
		placedX = x;
		placedY = y;
	}
}
