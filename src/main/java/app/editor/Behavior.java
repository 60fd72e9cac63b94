package app.editor;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * A behaviour of the physics world (ElementFactory.viewPort): a mass, a wall, a spring, the
 * environment's forces or an element behaviour. While the animation plays the world calls its
 * hooks: updateState when a run starts or resumes (take the positions from the construction),
 * resetState when a run starts, then on every frame startStep, for each time step setTime,
 * prepareStep, applyInteractions, advance and collide, and endStep and finishStep around the
 * recomputation of the construction. Its attributes go under the names BehaviorAdaptor gives
 * them (getAttributes, getAttribute, setAttributeValue, setStringAttribute), which are the
 * AttributedNode members under other names.
 */
public interface Behavior extends AttributedNode {

	/** The name of the element the behaviour belongs to (a hit script's hitter). */
	String getName();

	void setConstruction(ElementFactory construction);

	/** Writes the behaviour as a behavior block of a construction file. */
	void writeBehavior(PrintWriter out, WriteInfo writeInfo);

	void updateState();

	void resetState();

	void startStep();

	void setTime(double time);

	void prepareStep();

	void applyInteractions();

	void advance(double stepSize);

	void collide();

	void endStep();

	void finishStep();

	/** The energy the behaviour holds: kinetic for a mass, potential for a force. */
	double getEnergy();

	Vector getAttributes();

	Object getAttribute(BoundedItem attribute, Renderer renderer) throws UnsupportedAttributeException;

	void setAttributeValue(BoundedItem attribute, AttributeValue value) throws EvaluationException2, UnsupportedAttributeException;

	void setStringAttribute(String name, String value);

	default Vector getAttributeList() {
		return getAttributes();
	}

	default Object evaluate(BoundedItem attribute, Renderer renderer) throws UnsupportedAttributeException {
		return getAttribute(attribute, renderer);
	}

	default void evaluateInto(BoundedItem attribute, AttributeValue value) throws EvaluationException2, UnsupportedAttributeException {
		setAttributeValue(attribute, value);
	}

	default void setProperty(String name, String value) {
		setStringAttribute(name, value);
	}
}
