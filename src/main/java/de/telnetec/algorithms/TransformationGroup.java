package de.telnetec.algorithms;

import app.editor.AttributeAccessor;
import app.editor.BooleanAttribute;
import app.editor.BoundedItem;
import app.editor.ConstraintBase;
import app.editor.ElementFactory;
import app.editor.EuclideanPoint;
import app.editor.PatternPoint;
import app.editor.Renderer;
import app.editor.TransformElement;
import app.editor.UnsupportedAttributeException;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGTG;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

/**
 * A transformation-group generator (PGTG) from one to ten translations (its parents,
 * TransformElements): each becomes a generator, the vector by which it moves the origin. Its
 * parameters are properties of the block:
 *
 * <pre>
 * algorithm TransformationGroup(t1, t2) {
 *    setName("tg");
 *    setProperty("iterations", 3);
 *    setProperty("relayout", 1);
 * }
 * </pre>
 */
public class TransformationGroup extends ConstraintBase {

	public PGTG generator;

	public PGElement[] createElements(ElementFactory factory) {
		generator = new PGTG(factory);
		generator.operation = this;
		generator.elements = new PatternPoint[parents.length];
		for (int i = 0; i < parents.length; i++) {
			generator.elements[i] = new EuclideanPoint(factory);
		}
		generator.initElements();
		elements = new PGElement[] { generator };
		return elements;
	}

	/** The generators' vectors are taken from the translations, and the pattern built again. */
	public void updateGeometry() {
		for (int i = 0; i < parents.length; i++) {
			Vec o = new Vec(0, 0, 1);
			((TransformElement) parents[i]).mapPoint(o, o, false);
			o.normalizeThird();
			generator.elements[i].getU().setRect(o.re0, o.im0);
			generator.elements[i].getV().setRect(o.re1, o.im1);
		}
		generator.update();
	}

	/** Sets the generator's parameter of that name (iterations, relayout ...). */
	public void setValue(String name, Complex value) {
		for (Object o : generator.getAttributeList()) {
			if (name.equals(((BoundedItem) o).getKey())) {
				AttributeAccessor.loadAttribute(generator, name,
						o instanceof BooleanAttribute ? String.valueOf(value.re != 0) : String.valueOf(value.re));
				return;
			}
		}
		super.setValue(name, value);
	}

	/** Writes the generator's parameters. */
	public void write(PrintWriter pw, PGElement el) {
		for (Object o : generator.getAttributeList()) {
			BoundedItem item = (BoundedItem) o;
			try {
				Object v = generator.evaluate(item, Renderer.DEFAULT);
				writeProperty(pw, el, item.getKey(), v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Integer) v).intValue());
			} catch (UnsupportedAttributeException e) {
				// a parameter the generator does not give is not written
			}
		}
	}
}
