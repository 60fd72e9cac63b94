/*
 * Applies a shared force field to every mass in construction.viewPort.masses. applyInteractions
 * adds, into each mass's fx and fy, pairwise attraction by mass, Coulomb-style forces between
 * charged masses, a soft push between overlapping balls, and either plain gravity or gravity
 * tilted by a sensor reading. addForce works out the same kinds of terms for one probe point
 * against all masses, summing into the given vector, and getEnergy sums the potentials. Each term
 * has its own flag, set through attributes, setParams or the setters.
 */
package de.telnetec.animations;

import app.editor.AmsSensorReader;
import app.editor.Point2D;
import app.editor.Platform;
import app.editor.BooleanAttribute;
import app.editor.UnsupportedAttributeException;
import app.editor.AttributeValue;
import app.editor.WriteInfo;
import app.editor.NumberAttribute;
import app.editor.EvaluationException2;
import app.editor.Renderer;
import app.editor.Settings;
import app.editor.BoundedItem;
import app.editor.SingletonHolder;

import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

public class Environment extends BehaviorAdaptor {

	private static final SingletonHolder logger = SingletonHolder.getInstance(Environment.class.getName());

	public double gravity;
	public double strength =1;
	public double damping=0;

	/**
	 * Each flag enables one pairwise term in both applyInteractions and addForce; all start false.
	 */
	public boolean massInteraction;
	public boolean chargeInteraction;
	public boolean ballInteraction;

	public boolean rotatingField;

	public final static BoundedItem strengthAttribute = new NumberAttribute(
			4, 2, 5, 35, 0.0, 2.0);

	public final static BoundedItem gravityAttribute = new NumberAttribute(
			4, 2, 6, 36, 0.0, 1.0);

	public final static BoundedItem dampingAttribute = new NumberAttribute(
			4, 2, 7, 37, 0.0, 0.6);

	public final static BoundedItem massInteractionAttribute = new BooleanAttribute(
			4, 3, 8, 38);

	public final static BoundedItem chargeInteractionAttribute = new BooleanAttribute(
			4, 3, 9, 39);

	public final static BoundedItem ballInteractionAttribute = new BooleanAttribute(
			4, 3, 10, 113);

	public final static BoundedItem rotatingFieldAttribute = new BooleanAttribute(
			4, 3, 11, 224);

	
	private static final Vector environmentAttributes = new Vector(6);
	
	
	static {
		environmentAttributes.add(strengthAttribute);
		environmentAttributes.add(gravityAttribute);
		environmentAttributes.add(dampingAttribute);
		environmentAttributes.add(massInteractionAttribute);
		environmentAttributes.add(chargeInteractionAttribute);
		environmentAttributes.add(ballInteractionAttribute);
		
		// The rotating-field attribute is listed only when the platform is supported, settings are
		// not restricted and AmsSensorReader reports it available; this check runs once, when the
		// class loads.
		if (Platform.supported) {
			if (!Settings.isRestricted() && AmsSensorReader.isAvailable())
				environmentAttributes.add(rotatingFieldAttribute);
		}
	}

	
	public Vector getAttributes() {
		return environmentAttributes;
	}
	
	
	public Object getAttribute(BoundedItem attribute,
			Renderer renderer) throws UnsupportedAttributeException {
		switch (attribute.getId()) {
		case 35:
			return new Double(strength);
		case 36:
			return new Double(gravity);
		case 37:
			return new Double(damping);

		case 38:
			return (massInteraction ? Boolean.TRUE : Boolean.FALSE);
		case 39:
			return (chargeInteraction ? Boolean.TRUE : Boolean.FALSE);

		case 113:
			return (ballInteraction ? Boolean.TRUE : Boolean.FALSE);
		case 224:
			return (rotatingField ? Boolean.TRUE : Boolean.FALSE);
		default:
			return super.getAttribute(attribute, renderer);
		}
	}
	
	
	public void setAttributeValue(BoundedItem attributeDescription,
			AttributeValue attribute) throws EvaluationException2,
			UnsupportedAttributeException {
		switch (attributeDescription.getId()) {
		case 35:
			strength = attribute.getDouble();
			break;
		case 36:
			gravity = attribute.getDouble();
			break;
		case 37:
			damping = attribute.getDouble();
			break;
		case 38:
			massInteraction = attribute.getBoolean();
			break;
		case 39:
			chargeInteraction = attribute.getBoolean();
			break;
		case 113:
			ballInteraction = attribute.getBoolean();
			break;
		case 224:
			// True is stored only if the same checks as the static block still pass, so asking for
			// true where they fail leaves it false.
			rotatingField = attribute.getBoolean() && 
				Platform.supported && !Settings.isRestricted() && AmsSensorReader.isAvailable();
			break;
		default:
			super.setAttributeValue(attributeDescription, attribute);
			break;

		}
	}

	 public boolean getMassInteraction() { return massInteraction;}
	 
	 public void setMassInteraction2(boolean b) { massInteraction=b;}
	 
     public boolean getBallInteraction() { return ballInteraction;}
	 
	 public void setBallInteraction2(boolean b) { ballInteraction=b;}
	 
     public boolean getChargeInteraction() { return chargeInteraction;}
	 
	 public void setChargeInteraction2(boolean b) { chargeInteraction=b;}

	 public double getStrength() {return strength;}
	 public void setStrength(double p) {strength=p;}
	 public double getGravity() {return gravity; }
	 public void setGravity(double p) {gravity=p;}
	 public double getDamping(){ return damping; }
	 public void setDamping(double p) {damping=p;}
	 
	/**
	 * Sums into o the force on a probe at c, using maxForce as its mass, levelForce as its charge
	 * and radius as its ball radius; a zero value skips that term. c must not sit on a mass, since
	 * each term divides by r cubed.
	 */
	public void addForce(double maxForce, int levelForce, double radius,
			Point2D c, Point2D o) {

		Vector masses = construction.viewPort.masses;
		if (massInteraction && maxForce != 0) {
			for (int i = 0; i < masses.size(); i++) {
				Mass m1 = (Mass) masses.elementAt(i);

				double kx = m1.x;
				double ky = m1.y;
				double mky = c.x;
				double mlx = c.y;
				double r = Math.sqrt((kx - mky) * (kx - mky) + (ky - mlx)
						* (ky - mlx));
				// The vector points from c toward the mass, so the probe is pulled in: a mass of 2
				// at distance 2 along x with maxForce 1 adds 2*2*1/8 = 0.5 to o.x.
				double d = (kx - mky) * m1.mass * maxForce / (r * r * r);
				double e = (ky - mlx) * m1.mass * maxForce / (r * r * r);

				o.x += d;
				o.y += e;

			}
		}

		if (chargeInteraction && levelForce != 0) {
			for (int i = 0; i < masses.size(); i++) {
				Mass m1 = (Mass) masses.elementAt(i);

				if (m1.charge == 0)
					continue;
				double kx = m1.x;
				double ky = m1.y;
				double mky = c.x;
				double mlx = c.y;
				double r = Math.sqrt((kx - mky) * (kx - mky) + (ky - mlx)
						* (ky - mlx));
				double d = (kx - mky) * m1.charge * levelForce / (r * r * r);
				double e = (ky - mlx) * m1.charge * levelForce / (r * r * r);

				// Subtracted, so like-signed charges push the probe away from the mass.
				o.x -= d;
				o.y -= e;

			}
		}

		if (ballInteraction && radius != 0) {
			for (int i = 0; i < masses.size(); i++) {
				Mass m1 = (Mass) masses.elementAt(i);

				double kx = m1.x;
				double ky = m1.y;
				if (m1.radius == 0) continue;
				double mky = c.x;
				double mlx = c.y;
				double skp = m1.radius+radius;
				double np = Math
						.sqrt((kx - mky) * (kx - mky) + (ky - mlx) * (ky - mlx));

				// Zero once the distance passes the radius sum; inside it the push grows with the
				// squared overlap, so radii 1 and 1 at distance 1.5 give 0.25/2.25, about 0.11,
				// along the unit direction.
				double d = ((kx - mky) / (np * np * np) * (np > skp ? 0
						: (np - skp) * (np - skp)));
				double e = ((ky - mlx) / (np * np * np) * (np > skp ? 0
						: (np - skp) * (np - skp)));

				o.x -= d;
				o.y -= e;

			}
		}

		// Acts only for positive gravity and scales with the probe mass.
		if (gravity > 0 && maxForce != 0)
			o.y += gravity * maxForce;

	}

	public void applyInteractions() {
		Vector masses = construction.viewPort.masses;

		if (massInteraction) {
			Mass m1, m2;
			// Each pair is visited once (j > i) and gets equal and opposite forces, so each
			// pairwise term sums to zero over all masses.
			for (int i = 0; i < masses.size() - 1; i++) {
				for (int j = i + 1; j < masses.size(); j++) {
					m1 = (Mass) masses.elementAt(i);
					double kx = m1.x;
					double ky = m1.y;
					m2 = (Mass) masses.elementAt(j);
					double mky = m2.x;
					double mlx = m2.y;
					double r = Math.sqrt((kx - mky) * (kx - mky) + (ky - mlx)
							* (ky - mlx));
					// x1 - x2 points from m2 to m1, so subtracting from m1 and adding to m2 pulls
					// the two together, with size m1.mass*m2.mass/r squared.
					double d = (kx - mky) * m1.mass * m2.mass / (r * r * r);
					double e = (ky - mlx) * m1.mass * m2.mass / (r * r * r);

					m1.fx -= d;
					m1.fy -= e;
					m2.fx += d;
					m2.fy += e;
				}
			}
		}

		if (chargeInteraction) {
			Mass m1, m2;
			for (int i = 0; i < masses.size() - 1; i++) {
				m1 = (Mass) masses.elementAt(i);
				// Uncharged masses are skipped; the signs are the reverse of the mass term, so
				// like charges repel and unlike ones attract.
				if (m1.charge == 0)
					continue;
				for (int j = i + 1; j < masses.size(); j++) {
					double kx = m1.x;
					double ky = m1.y;
					m2 = (Mass) masses.elementAt(j);
					if (m2.charge == 0)
						continue;
					double mky = m2.x;
					double mlx = m2.y;
					double r = Math.sqrt((kx - mky) * (kx - mky) + (ky - mlx)
							* (ky - mlx));
					double d = (kx - mky) * m1.charge * m2.charge / (r * r * r);
					double e = (ky - mlx) * m1.charge * m2.charge / (r * r * r);

					m1.fx += d;
					m1.fy += e;
					m2.fx -= d;
					m2.fy -= e;

				}
			}
		}

		if (ballInteraction) {
			Mass m1, m2;
			for (int i = 0; i < masses.size() - 1; i++) {
				m1 = (Mass) masses.elementAt(i);
				for (int j = i + 1; j < masses.size(); j++) {
					double kx = m1.x;
					double ky = m1.y;
					m2 = (Mass) masses.elementAt(j);

					// Only a pair with both radii zero is skipped; a zero radius against a nonzero
					// one still feels the push.
					if (m2.radius == 0 && m1.radius == 0)
						continue;
					double a, b;
					double mky = m2.x;
					double mlx = m2.y;
					double skp = m1.radius + m2.radius;
					double r = Math.sqrt((kx - mky) * (kx - mky) + (ky - mlx)
							* (ky - mlx));

					// Same soft push as in addForce: zero beyond the radius sum skp, otherwise (r
					// - skp) squared over r squared along the unit direction, driving m1 away from
					// m2.
					a = ((kx - mky) / (r * r * r) * (r > skp ? 0 : (r - skp)
							* (r - skp)));
					b = ((ky - mlx) / (r * r * r) * (r > skp ? 0 : (r - skp)
							* (r - skp)));

					// Contact holds only below half the radius sum, so radii 1 and 1 touch below
					// distance 1; both sides are updated, keeping the contact lists symmetric.
					if (r < (skp) / 2) {
						m1.addContact(m2);
						m2.addContact(m1);
					} else {
						m1.removeContact(m2);
						m2.removeContact(m1);
					}

					m1.fx += a;
					m1.fy += b;
					m2.fx -= a;
					m2.fy -= b;
				}
			}
		}

		if (rotatingField) {
			// Gravity is turned by an angle from the first and third sensor components. A first
			// component of 0 with the third non-negative gives angle 0 and force (0,
			// gravity*mass), as in the plain branch; a negative third component turns the angle
			// into PI minus it. This branch runs whatever the sign of gravity.
			int[] acceleration=AmsSensorReader.readAcceleration();
			double y=acceleration[0];
			double z=acceleration[2];
			double angle=Math.PI*y/512;
			if (z<0)
				angle=-angle+Math.PI;
			double x=-Math.sin(angle)*gravity;
			y= gravity*Math.cos(angle);
			for (int j = 0; j < masses.size(); j++) {
				Mass m = (Mass) masses.elementAt(j);
				m.fx += x*m.mass; m.fy += y*m.mass;
			}
		} else if (gravity > 0) {
			// Plain gravity, used only when rotatingField is off and gravity is positive.
			for (int i = 0; i < masses.size(); i++) {
				Mass m = (Mass) masses.elementAt(i);
				m.fy += gravity * m.mass;
			}
		}
	}

	public void setParams(
			
			Complex strength,
			Complex gravity,
			Complex damping) {
		// Only the real parts are kept.
		this.strength=strength.re;
		this.gravity = gravity.re;
		this.damping = damping.re;
	}
	/**
	 * These no-argument setters only switch a term on; the variants ending in 2 take a value.
	 */
	public void setMassInteraction() {
		massInteraction=true;
	}
	public void setBallInteraction() {
		ballInteraction=true;
	}
	public void setChargeInteraction() {
		chargeInteraction=true;
	}

	
	public void writeBehavior(PrintWriter out, WriteInfo writeInfo) {
		// Emits Environment(), setParams with strength, gravity and damping, one setter line for
		// each interaction flag that is on, and the level calls.
		out.println("behavior {Environment();");
		out.println("          setParams("+strength+","+gravity+","+damping+");");
		if(massInteraction)out.println("          setMassInteraction();");
		if(chargeInteraction)out.println("          setChargeInteraction();");
		if(ballInteraction)out.println("          setBallInteraction();");
		writeLevelCalls(out, this, writeInfo);
		out.println("         }");
	}

	/**
	 * Sums potential terms only, with no kinetic energy and no ball contact term. That is
	 * -m*gravity*y per mass, -m1*m2/r per pair when massInteraction is set, and q1*q2/r per pair
	 * when chargeInteraction is set.
	 */
	public double getEnergy() {
		Vector masses = construction.viewPort.masses;

		double a = 0;
		for (int i = 0; i < masses.size(); i++) {
			Mass m1 = (Mass) masses.elementAt(i);
			// With gravity 1, a unit mass at y = 3 adds -3; y grows in the direction
			// applyInteractions pushes masses under gravity.
			a -= m1.mass * gravity * m1.y;
		}

		if (massInteraction) {
			for (int i = 0; i < masses.size() - 1; i++) {
				for (int j = i + 1; j < masses.size(); j++) {
					Mass m1 = (Mass) masses.elementAt(i);
					Mass m2 = (Mass) masses.elementAt(j);
					double kx = m1.x;
					double ky = m1.y;
					double mky = m2.x;
					double mlx = m2.y;
					double r = Math.sqrt((kx - mky) * (kx - mky) + (ky - mlx)
							* (ky - mlx));
					a += -m1.mass * m2.mass / r;

				}
			}
		}

		if (chargeInteraction) {
			// Unlike applyInteractions, uncharged pairs are not skipped here; they add zero.
			for (int i = 0; i < masses.size() - 1; i++) {
				for (int j = i + 1; j < masses.size(); j++) {
					Mass m1 = (Mass) masses.elementAt(i);
					Mass m2 = (Mass) masses.elementAt(j);
					double kx = m1.x;
					double ky = m1.y;
					double mky = m2.x;
					double mlx = m2.y;
					double r = Math.sqrt((kx - mky) * (kx - mky) + (ky - mlx)
							* (ky - mlx));
					a += m1.charge * m2.charge / r;

				}
			}
		}

		return a;
	}

	
}
