/*
 * Gives Behavior a do-nothing base, so subclasses override only the hooks they need; the step,
 * state and physics methods return nothing or zero. It holds the shared parts: the listeners, the
 * level indices that applyLevels hands to the construction's viewPort, the "simulate" flag kept
 * inverted in active, and the script that hit runs when something strikes this behavior.
 * setConstruction must come before addToLevel, compileScript or hit, since each reaches through
 * construction.
 */
package de.telnetec.animations;

import app.editor.MarkerPoint;
import app.editor.Point2D;
import app.editor.Expression;
import app.editor.Evaluable;
import app.editor.ScriptValue;
import app.editor.Plugin;
import app.editor.ElementFactory;
import app.editor.UnsupportedAttributeException;
import app.editor.ChangeListener;
import app.editor.AttributeValue;
import app.editor.WriteInfo;
import app.editor.NumberAttribute;
import app.editor.EvaluationException2;
import app.editor.ListenerList;
import app.editor.Renderer;
import app.editor.Behavior;
import app.editor.Operator;
import app.editor.BoundedItem;
import app.editor.AttributedNode;
import app.editor.BooleanValue;
import app.editor.Drawing;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

public class BehaviorAdaptor implements Behavior {
	private boolean active = false;

	public ElementFactory construction;

	/**
	 * One zero-length array returned by every getChildren call, so callers see no children.
	 */
	private final AttributedNode[] children = new AttributedNode[0];

	private static Vector emptyAttributes = new Vector(0);

	/**
	 * Shared descriptors that Bouncer lists in its attribute Vector next to its own reverse flag.
	 */
	public final static BoundedItem firstAttribute = new NumberAttribute(
			3, 4, 1, 21, 0.0, 1.0, true);

	public final static BoundedItem secondAttribute = new NumberAttribute(
			3, 4, 2, 22, 0.0, 1.0, true);

	public final static BoundedItem scriptAttribute = new MarkerPoint(0, 0,
		303, 290, true);

	private ListenerList listeners = new ListenerList();

	public void addListener(ChangeListener l) {
		listeners.add(l);
	}

	public void removeListener(ChangeListener l) {
		listeners.remove(l);
	}

	public void setAttribute(ScriptValue ql,
			ScriptValue bitset)

	{
		throw new UnsupportedOperationException();
	}

	public void setStringAttribute(String _delegate, String inp) {
		throw new UnsupportedOperationException();

	}

	public boolean isActive() {
		return active;
	}

	public void updateState() {
	}

	public void finishStep() {
	}

	public void startStep() {
	}

	public void endStep() {
	}

	public void writeBehavior(PrintWriter out, WriteInfo writeInfo) {
	}

	public void setConstruction(ElementFactory construction) {
		this.construction = construction;
	}

	public void writeLevelCalls(PrintWriter out, Behavior d,
			WriteInfo writeInfo) {
		// Emits one addToLevel(i) line for each level in writeInfo.levels that holds d, so a
		// behavior in levels 0 and 2 yields two lines.
		for (int i = 0; i < writeInfo.levels.length; i++) {
			if (writeInfo.levels[i].contains(d))
				out.println("          addToLevel(" + i + ");");
		}
	}

	public void addToLevel(Complex c) {
		// The level is the truncated real part of c, so 2.7 selects level 2 and the imaginary part
		// is ignored.
		construction.viewPort.addToLevel(this, (int) c.re);
	}

	public AttributedNode[] getChildren() {
		return children;
	}

	public Object getAttribute(BoundedItem attribute,
			Renderer renderer) throws UnsupportedAttributeException {
		// Subclass switches fall through to here, so any attribute they do not handle ends as
		// UnsupportedAttributeException.
		throw new UnsupportedAttributeException(this, attribute, null);
	}

	public Vector getAttributes() {
		return emptyAttributes;
	}

	public void setAttributeValue(BoundedItem attributeDescription,
			AttributeValue attribute) throws EvaluationException2,
			UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this, attributeDescription,
				attribute);
	}

	public void setTime(double time) {
	}

	public void advance(double stepSize) {
	}

	public void prepareStep() {

	}

	public void resetState() {
	}

	public void clearState() {
	}

	public void applyInteractions() {
	}

	public void addForce(double chargeField, int levelField,
			double elasticField, Point2D m, Point2D d) {
	}

	public void onLevel(int levelIndex) {
	}

	public void addForceArray(double chargeField, int levelField,
			double[] elasticField) {
	}

	public void startLevel(int levelIndex) {
	}

	public void stopLevel(int levelIndex) {
	}

	public void reset() {
	}

	public void applyVectors(Vec n, Vec v) {
	}

	public double evaluate(int x, int time) {
		return 0;
	}

	public void collide() {
	}

	public double getEnergy() {
		return 0;
	}

	public double getMomentum() {
		return 0;
	}

	// Attributes interface

	public int attributeId(String name) {
		// Only "simulate" maps to an id, 100; other names give 0, and subclasses check their own
		// names before falling back here.
		if (name.equals("simulate"))
			return 100;
		else
			return 0;
	}

	/**
	 * Stores the value of the given attribute in the attribute content.
	 * 
	 * @param id
	 * @param attributeContent
	 *  
	 */
	public void readAttribute(int id, Operator attributeContent) {
		BooleanValue b = null;
		// Ids 100 to 110 get a fresh boolean in attributeContent, but only 100 is filled, with the
		// inverse of active, so an inactive behavior reports simulate as true.
		if (id >= 100 && id <= 110) {
			attributeContent.initBoolean();
			b = (BooleanValue) attributeContent.value;
		}

		if (b != null) {
			switch (id) {
			case 100:
				b.setFlag(!active);

				break;
			}
		}
	}

	public void writeAttribute(int id, Expression data, Drawing d) {
		switch (id) {
		case 100:
			// Only a type 1 expression, cast to BooleanValue, is taken; its inverse is stored,
			// matching readAttribute, so writing true and reading back gives true. Null or other
			// types change nothing.
			if (data != null && data.getType() == 1) {
				boolean active = ((BooleanValue) data).isTrue();
				this.active = !active;
			}
			break;
		}
	}

	public static final ArrayList registry = new ArrayList(0);

	public void registerLevel(int level) {
		Integer l = new Integer(level);
		// Duplicates are dropped: registering level 3 twice keeps one entry, so applyLevels adds
		// this behavior to level 3 once.
		if (!levelIndices.contains(l))
			levelIndices.add(l);
	}

	public void applyLevels(ElementFactory f) {
		for (int i = 0; i < levelIndices.size(); i++) {
			Integer l = (Integer) levelIndices.elementAt(i);

			f.viewPort.addToLevel(this, l.intValue());
		}
	}

	public java.lang.String getName() {
		return "Dummy";
	}

	/**
	 * Sets script property value.
	 * 
	 * @param script
	 *            The new value of script property.
	 */
	public void setScript(ScriptValue script) {
		compileScript(script.text);
	}

	public void compileScript(String text) {
		// The text is stored before compiling, so getScript and writeBehavior see it; the compiler
		// plugin is looked up from construction on each call.
		this.script = text;
		scriptCompiler = construction
				.getPlugin("de.telnetec.geometry.formula.CindyScriptCompiler");

		compiledScript = scriptCompiler.compile(script,
				"CindyApplet");
		scriptCompiler.setEnabled(true);
	}

	public void compileScriptText(String text) {
		// Compiles without touching the stored script, which lets hit wrap that script in extra
		// commands and keep the plain text.
		scriptCompiler = construction
				.getPlugin("de.telnetec.geometry.formula.CindyScriptCompiler");

		compiledScript = scriptCompiler.compile(text,
				"CindyApplet");
		scriptCompiler.setEnabled(true);
	}

	/**
	 * Returns script property value.
	 * 
	 * @return The value of script property.
	 */
	public String getScript() {
		return script;
	}


	/**
	 * Runs the script with the variable hitter bound to the given element.
	 */
	public void hit(Behavior d) {
		// No-op when no script is set. For a mass named M and script "x=1" it compiles
		// "createvar(hitter);hitter=M;x=1;removevar(hitter);", runs it, then commits and
		// refreshes; compiledScript keeps the wrapped form afterwards.
		if(script==null||"".equals(script))return;
		String cmd="createvar(hitter);hitter=" + d.getName() + ";";
		compileScriptText(cmd+script+ ";removevar(hitter);");
		compiledScript.evaluate();
		construction.commit(3);
		ElementFactory.refresher.refresh(construction);
	}


	private Vector levelIndices = new Vector(2);

	private String script = "";

	private Plugin scriptCompiler;

	private Evaluable compiledScript;
}
