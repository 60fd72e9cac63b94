/*
 * Builds the mirror image of one selected element in another by adding a chain of geometric
 * algorithm steps to the construction. Each mouse press and release moves the shared controller
 * pointer to the click, selects there, and then calls updateConstruction. That method makes the
 * first selected element the mirror and the second the element to reflect. For each pair of types
 * it adds a fixed sequence of helper elements through controller.add, each step taking earlier
 * results as operands, and the last step gives the result. It then copies the reflected element's
 * coords onto the result, deselects the reflected element and updates the status line to match the
 * mirror's type.
 */
package de.telnetec.modes;

import app.editor.ElementReference;
import app.editor.SelectionState;
import app.editor.Circle;
import app.editor.ElementFactory;
import app.editor.ModeKind;
import app.editor.EditTool;
import app.editor.Kernel;
import app.editor.Selection;
import app.editor.Coords;
import app.editor.Translations;
import app.editor.Line;
import app.editor.Pointer;

import de.telnetec.algorithms.Center;
import de.telnetec.algorithms.CircleBy3;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Compass;
import de.telnetec.algorithms.ConicBy5;
import de.telnetec.algorithms.FreeLine;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.OtherIntersectionCL;
import de.telnetec.algorithms.PolarLine;
import de.telnetec.algorithms.PolarPoint;
import de.telnetec.algorithms.RandomLine;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * Defines ReflectionMode
 */
public class DefineReflection extends EditTool {

	/**
	 * Holds the same object as controller.pointer once activate has run. Both mouse handlers move
	 * it to the event position before selecting with it, so every selection is taken at the latest
	 * click.
	 */
	public Pointer clickPoint; // for the selection tool
	// the element that is reflected
	public PGElement secondElement;
	// the mirror: a point, a line or a circle
	public PGElement firstElement;

	/**
	 * Holds the element built by a reflection chain only within one two-element pass of
	 * updateConstruction. It is read for the coords copy and then set back to null, so a later
	 * pass that matches no branch cannot reuse an old result.
	 */
	private PGElement resultElement;

	/**
	 * Gets appended to getModeKey() to form the key of the status message. updateConstruction
	 * resets it to _Startup and then overwrites it according to the mirror's type.
	 */
	public String modeSuffix = "_Startup";

	/**
	 * Prepares the tool on entry by clearing any selection, so the next click is taken as the
	 * mirror. It also aims clickPoint at the controller pointer, schedules a redraw and shows the
	 * startup message. firstElement and secondElement are not reset here; the next pass of
	 * updateConstruction with an empty selection clears them.
	 */
	@Override
	public void activate() {
		super.activate();
		controller.selectionManager.clearSelection(); // clear selection
		// init the selection tool
		clickPoint = controller.pointer;
		// Asks the shared refresher for a redraw instead of painting directly; updateConstruction
		// ends with the same call.
		ElementFactory.refresher.schedule(controller);

		// Resets the suffix because the field still holds the suffix of the last mirror used
		// before the tool was left.
		modeSuffix = "_Startup";
		controller.showStatus2(Translations.message(getModeKey() + modeSuffix));
	}

	/**
	 * Handles a press by moving clickPoint to the event's pixel position through the kernel and
	 * selecting with the one-argument select. It then reruns updateConstruction, so a pair that
	 * the press completes is built at once.
	 */
	@Override
	public void mousePressed(MouseEvent e, Vec selectionRect, Kernel kernel) {

		// run the selection tool
		kernel.updatePosition(clickPoint, e.getX(), e.getY());
		controller.selectionManager.select(clickPoint);
		// Runs on the press as well as on the release, so one click calls updateConstruction
		// twice, and the second call sees the selection after the two-argument select.
		updateConstruction();

	}

	/**
	 * Handles a release the same way as a press, except that it uses the two-argument select with
	 * a flag taken from the Shift key.
	 */
	@Override
	public void mouseReleased(MouseEvent e, Vec selectionRect, Kernel kernel) {
		// run the selection tool
		kernel.updatePosition(clickPoint, e.getX(), e.getY());
		// The negation makes the flag false exactly while Shift is held, and true otherwise.
		boolean addToSelection = !e.isShiftDown();
		controller.selectionManager.select(clickPoint, addToSelection);
		updateConstruction();
	}

	/**
	 * Reads the current selection and acts on its size. Zero entries clear both roles, one entry
	 * becomes the mirror, two entries build the reflection, and three or more only refresh the
	 * status text. Every helper is added with a final false argument and only the last step of a
	 * chain with true. Each add must come after the adds that produce its operands, so the steps
	 * inside a branch cannot be reordered freely. A type pair or circle mode that no inner branch
	 * matches adds nothing and leaves resultElement null.
	 */
	public void updateConstruction() {
		// CONSTRUCTION
		Selection t = controller.selectionManager.getSelection();

		if (t.size() == 0) {
			// Both roles are dropped together, so the next selected element starts a new pair.
			firstElement = null;
			secondElement = null;
		}

		if (t.size() == 1) {
			// With a single entry, that entry becomes the mirror, replacing any earlier mirror.
			firstElement = t.get(0);
		}
		if (t.size() == 2) {

			// get selection
			PGElement e1 = t.get(1);
			// Picks whichever entry is not the mirror. For example, if the selection is [line,
			// point] and firstElement is the line, t.get(1) is the point and becomes
			// secondElement. If firstElement matches neither entry, t.get(1) is taken.
			if (e1 == firstElement)
				secondElement = t.get(0);
			else
				secondElement = e1;

			// Dispatches on the runtime types of the mirror and the reflected element. Both
			// instanceof tests are false for null, so a null mirror matches no branch and the pass
			// goes straight to the coords check and the deselect.
			if (firstElement instanceof ElementReference
					&& secondElement instanceof Line) {
				// Reflection of a line about a point

				// ort --> ort1
				Orthogonal ort1 = new Orthogonal();
				// Orthogonal takes the reflected line and the mirror point. Its Meet with the same
				// line, et1Ret, feeds both the CircleMP and the OtherIntersectionCL steps below.
				PGElement[] operands = {secondElement, firstElement};
				PGElement ort1Ret = controller.add(ort1, operands, false);

				// et --> et1
				Meet et1 = new Meet();
				PGElement[] operands1 = {secondElement, ort1Ret};
				PGElement et1Ret = controller.add(et1, operands1, false);

				// cm --> con1
				CircleMP con1 = new CircleMP();
				// CircleMP takes the mirror point first and et1Ret second. OtherIntersectionCL
				// then takes that circle, the Orthogonal line and et1Ret, and gives con2Ret.
				PGElement[] operands2 = {firstElement, et1Ret};
				PGElement con1Ret = controller.add(con1, operands2, false);

				// ca --> con2
				OtherIntersectionCL con2 = new OtherIntersectionCL();
				PGElement[] operands3 = {con1Ret, ort1Ret, et1Ret};
				PGElement con2Ret = controller.add(con2, operands3, false);

				// ort --> selected
				Orthogonal selected = new Orthogonal();
				PGElement[] operands4 = {ort1Ret, con2Ret};
				// Only this step is added with true. It is a second Orthogonal, taking the first
				// Orthogonal line and con2Ret.
				resultElement = controller.add(selected, operands4, true);

				// init the selection tool
				controller.selectionTool.setState((SelectionState) null);

			} else if (firstElement instanceof Line
					&& secondElement instanceof ElementReference) {

					// Reflection of a point about a line

					// ort --> et1
					Orthogonal et1 = new Orthogonal();
					// Uses the same four-step pattern with the roles swapped: Orthogonal of the
					// mirror line and the point, then its Meet with the mirror line. Next comes
					// CircleMP of that meet and the point, and finally OtherIntersectionCL of the
					// circle, the Orthogonal line and the point. Later branches reuse this chain
					// to reflect a point in a line.
					PGElement[] operands = {firstElement, secondElement};
					PGElement et1Ret = controller.add(et1, operands, false);

					// et --> et2
					Meet et2 = new Meet();
					PGElement[] operands1 = {firstElement, et1Ret};
					PGElement et2Ret = controller.add(et2, operands1, false);

					// cm --> con1
					CircleMP con1 = new CircleMP();
					PGElement[] operands2 = {et2Ret, secondElement};
					PGElement con1Ret = controller.add(con1, operands2, false);

					// ca --> selected
					OtherIntersectionCL selected = new OtherIntersectionCL();
					PGElement[] operands3 = {con1Ret, et1Ret, secondElement};
					// The OtherIntersectionCL step is the result here; no helper in this branch
					// has suppressCoords called on it.
					resultElement = controller.add(selected, operands3, true);

					// init the selection tool
					controller.selectionTool.setState((SelectionState) null);

			} else if (firstElement instanceof ElementReference
					&& secondElement instanceof ElementReference) {

				// Reflection of a point about another point

				// jno --> et1
				Join et1 = new Join();
				// Join and CircleMP both take the mirror point first and the reflected point
				// second. OtherIntersectionCL of their two results with the reflected point gives
				// the result. Later branches repeat this three-step pattern to reflect a point in
				// a point.
				PGElement[] operands = {firstElement, secondElement};
				PGElement et1Ret = controller.add(et1, operands, false);

				// cm --> con1
				CircleMP con1 = new CircleMP();
				PGElement[] operands1 = {firstElement, secondElement};
				PGElement con1Ret = controller.add(con1, operands1, false);

				// ca --> selected
				OtherIntersectionCL selected = new OtherIntersectionCL();
				PGElement[] operands2 = {con1Ret, et1Ret, secondElement};
				resultElement = controller.add(selected, operands2, true);

				// init the selection tool
				controller.selectionTool.setState((SelectionState) null);

			} else if (firstElement instanceof Line
					&& secondElement instanceof Line) {

				// Reflection of a line about another line

				// et --> et1
				Meet et1 = new Meet();
				// The Meet of the two lines is kept as et1Ret and is one of the two operands of
				// the final Join.
				PGElement[] operands = {firstElement, secondElement};
				PGElement et1Ret = controller.add(et1, operands, false);

				// ranl --> et2
				RandomLine et2 = new RandomLine();
				PGElement[] operands1 = {};
				// RandomLine is added with an empty operand array. Its Meet with the reflected
				// line gives et3Ret, a second point on that line.
				PGElement et2Ret = controller.add(et2, operands1, false);

				// et --> et3
				Meet et3 = new Meet();
				PGElement[] operands2 = {et2Ret, secondElement};
				PGElement et3Ret = controller.add(et3, operands2, false);

				// ort --> et4
				Orthogonal et4 = new Orthogonal();
				PGElement[] operands3 = {firstElement, et3Ret};
				// The steps from et4 to con2 repeat the point-about-line chain, with et3Ret as the
				// point and firstElement as the mirror.
				PGElement et4Ret = controller.add(et4, operands3, false);

				// et --> et5
				Meet et5 = new Meet();
				PGElement[] operands4 = {firstElement, et4Ret};
				PGElement et5Ret = controller.add(et5, operands4, false);

				// cm --> con1
				CircleMP con1 = new CircleMP();
				PGElement[] operands5 = {et5Ret, et3Ret};
				PGElement con1Ret = controller.add(con1, operands5, false);

				// ca --> con2
				OtherIntersectionCL con2 = new OtherIntersectionCL();
				PGElement[] operands6 = {con1Ret, et4Ret, et3Ret};
				PGElement con2Ret = controller.add(con2, operands6, false);

				// jno --> selected
				Join selected = new Join();
				PGElement[] operands7 = {et1Ret, con2Ret};
				// The result line is the Join of et1Ret and con2Ret. The six helpers after et1Ret
				// then have suppressCoords called, while et1Ret keeps its coords.
				resultElement = controller.add(selected, operands7, true);

				// suppress helplines
				suppressCoords2(new PGElement[] {et2Ret, et3Ret, et4Ret, et5Ret,
								con1Ret, con2Ret});

				// init the selection tool
				controller.selectionTool.setState((SelectionState) null);

			} else if (firstElement instanceof ElementReference
					&& secondElement instanceof Circle) {

				// Reflection of a circle about a point

				if (((Circle)secondElement).isCircle && (controller.selectionManager.getMode() == ModeKind.CIRCLE)) { // center-circle


					// cn --> et1
					Center et1 = new Center();
					// Reached for a Circle with isCircle true while the selection manager is in
					// CIRCLE mode. The circle's Center becomes the first operand of the final
					// Compass.
					PGElement[] operands = {secondElement};
					PGElement et1Ret = controller.add(et1, operands, false);

					// ran --> et2
					RandomLine et2 = new RandomLine();
					PGElement[] operands1 = {};
					PGElement et2Ret = controller.add(et2, operands1, false);

					// ca --> et3
					IntersectionConicLine et3 = new IntersectionConicLine();
					PGElement[] operands2 = {secondElement, et2Ret};
					// This add overload takes an int before the boolean. Other branches call it
					// with 0 and with 1 on identical operands to get two distinct intersection
					// results; here only index 0 is used, giving one point on the circle.
					PGElement et3Ret = controller.add(et3, operands2, 0, false);

					//jno --> et4
					Join et4 = new Join();
					PGElement[] operands3 = {firstElement, et1Ret};
					// Join, CircleMP and OtherIntersectionCL reflect the centre in the mirror
					// point using the point-about-point pattern, which gives con2Ret.
					PGElement et4Ret = controller.add(et4, operands3, false);

					// cm --> con1
					CircleMP con1 = new CircleMP();
					PGElement[] operands4 = {firstElement, et1Ret};
					PGElement con1Ret = controller.add(con1, operands4, false);

					// ca --> con2
					OtherIntersectionCL con2 = new OtherIntersectionCL();
					PGElement[] operands5 = {con1Ret, et4Ret, et1Ret};
					PGElement con2Ret = controller.add(con2, operands5, false);

					// ---> selected
					Compass selected = new Compass();
					PGElement[] operands6 = {et1Ret, et3Ret, con2Ret};
					// Compass takes the centre, the circle point and the reflected centre, in that
					// order.
					resultElement = controller.add(selected, operands6, true);

					// Only the random line and the circle point have suppressCoords called.
					// et1Ret, et4Ret, con1Ret and con2Ret keep their coords.
					suppressCoords2(new
							PGElement[] {et2Ret, et3Ret});

					// init the selection tool
					controller.selectionTool.setState((SelectionState) null);

				} else 	if ((((Circle)secondElement).isCircle && (controller.selectionManager.getMode() == ModeKind.CONIC))
						||
						(((Circle)secondElement).isCircle && (controller.selectionManager.getMode() == ModeKind.PARABOLA))) {

					// ran --> et1
					RandomLine et1 = new RandomLine();
					PGElement[] operands2 = {};
					// Reached for an isCircle element in CONIC or PARABOLA mode. One random line
					// cut with the element gives two points, from index 0 and index 1, and these
					// are combined into et8Ret.
					PGElement et1Ret = controller.add(et1, operands2, false);

					// ca --> et2
					IntersectionConicLine et2 = new IntersectionConicLine();
					PGElement[] operands3 = {secondElement, et1Ret};
					PGElement et2Ret = controller.add(et2, operands3, 0, false);

					// ca --> et3
					IntersectionConicLine et3 = new IntersectionConicLine();
					PGElement[] operands4 = {secondElement, et1Ret};
					PGElement et3Ret = controller.add(et3, operands4, 1, false);
					// Display mode 0 is set only on the index-1 intersection; the index-0 point
					// keeps the display it was added with.
					et3Ret.getDisplay().setMode(0);

					// df --> et4
					PolarPoint et4 = new PolarPoint();
					PGElement[] operands = {et2Ret, secondElement};
					// PolarPoint is applied to each intersection against the element, and
					// Orthogonal to each polar result with its own intersection, all through the
					// int overload with 0. The Meet of the two Orthogonal results gives et8Ret.
					PGElement et4Ret = controller.add(et4, operands, 0, false);

					// df --> et5
					PolarPoint et5 = new PolarPoint();
					PGElement[] operands1 = {et3Ret, secondElement};
					PGElement et5Ret = controller.add(et5, operands1, 0, false);

					// ort --> et6
					Orthogonal et6 = new Orthogonal();
					PGElement[] operands5 = {et4Ret, et2Ret};
					PGElement et6Ret = controller.add(et6, operands5, 0, false);

					// ort --> et7
					Orthogonal et7 = new Orthogonal();
					PGElement[] operands6 = {et5Ret, et3Ret};
					PGElement et7Ret = controller.add(et7, operands6, 0, false);

					// et --> et8
					Meet et8 = new Meet();
					PGElement[] operands7 = {et6Ret, et7Ret};
					PGElement et8Ret = controller.add(et8, operands7, false);

					// jno --> et9
					Join et9 = new Join();
					PGElement[] operands8 = {firstElement, et8Ret};
					// et8Ret is reflected in the mirror point with the Join, CircleMP,
					// OtherIntersectionCL pattern. The Compass then takes et8Ret, the index-0
					// intersection and the reflected et8Ret.
					PGElement et9Ret = controller.add(et9, operands8, false);

					// cm --> con1
					CircleMP con1 = new CircleMP();
					PGElement[] operands9 = {firstElement, et8Ret};
					PGElement con1Ret = controller.add(con1, operands9, false);

					// ca --> con2
					OtherIntersectionCL con2 = new OtherIntersectionCL();
					PGElement[] operands10 = {con1Ret, et9Ret, et8Ret};
					PGElement con2Ret = controller.add(con2, operands10, false);

					// ---> selected
					Compass selected = new Compass();
					PGElement[] operands11 = {et8Ret, et2Ret, con2Ret};
					resultElement = controller.add(selected, operands11, true);

					// Helpers et1Ret to et7Ret have suppressCoords called. et8Ret and the
					// reflection steps after it keep their coords.
					suppressCoords2(new
									PGElement[] {et1Ret, et2Ret, et3Ret, et4Ret, et5Ret,
									et6Ret, et7Ret});

					// init the selection tool
					controller.selectionTool.setState((SelectionState) null);

				} else { // any other conic: reflect five of its points

					// ran --> et1
					RandomLine et1 = new RandomLine();
					// Handles every remaining Circle case, including isCircle false and any mode
					// other than the three tested above. Three random lines cut the element to
					// gather five points, and ConicBy5 is built from their mirror images.
					PGElement[] operands2 = {};
					PGElement et1Ret = controller.add(et1, operands2, false);

					// ran --> et2
					RandomLine et2 = new RandomLine();
					PGElement[] operands3 = {};
					PGElement et2Ret = controller.add(et2, operands3, false);

					// ran --> et3
					RandomLine et3 = new RandomLine();
					PGElement[] operands4 = {};
					PGElement et3Ret = controller.add(et3, operands4, false);

					//ca --> et4
					IntersectionConicLine et4 = new IntersectionConicLine();
					PGElement[] operands5 = {secondElement, et1Ret};
					// The index-0 intersection with line et1Ret is et4Ret, and OtherIntersectionCL
					// of the element, that line and et4Ret gives et5Ret. Line et2Ret gives et6Ret
					// and et7Ret the same way. Line et3Ret contributes only its index-0 point,
					// et8Ret, for a total of five points from et4 to et8.
					PGElement et4Ret = controller.add(et4, operands5, 0, false);

					//oca --> et5
					OtherIntersectionCL et5 = new OtherIntersectionCL();
					PGElement[] operands6 = {secondElement, et1Ret, et4Ret};
					PGElement et5Ret = controller.add(et5, operands6, false);
					// Display mode 0 is set only on the OtherIntersectionCL points, et5Ret and
					// et7Ret.
					et5Ret.getDisplay().setMode(0);


					//ca --> et6
					IntersectionConicLine et6 = new IntersectionConicLine();
					PGElement[] operands7 = {secondElement, et2Ret};
					PGElement et6Ret = controller.add(et6, operands7, 0, false);

					//oca --> et7
					OtherIntersectionCL et7 = new OtherIntersectionCL();
					PGElement[] operands8 = {secondElement, et2Ret, et6Ret};
					PGElement et7Ret = controller.add(et7, operands8, false);
					et7Ret.getDisplay().setMode(0);


					//ca --> et8
					IntersectionConicLine et8 = new IntersectionConicLine();
					PGElement[] operands9 = {secondElement, et3Ret};
					PGElement et8Ret = controller.add(et8, operands9, 0, false);

					//jno --> et9
					Join et9 = new Join();
					PGElement[] operands10 = {firstElement, et4Ret};
					// Each of the five points goes through the Join, CircleMP, OtherIntersectionCL
					// pattern with the mirror point. Taking et4 to et8 in order, this gives et11,
					// et14, et17, et20 and et23.
					PGElement et9Ret = controller.add(et9, operands10, false);

					// cm --> et10
					CircleMP et10 = new CircleMP();
					PGElement[] operands11 = {firstElement, et4Ret};
					PGElement et10Ret = controller.add(et10, operands11, false);

					// ca --> et11
					OtherIntersectionCL et11 = new OtherIntersectionCL();
					PGElement[] operands12 = {et10Ret, et9Ret, et4Ret};
					PGElement et11Ret = controller.add(et11, operands12, false);


					//jno --> et12
					Join et12 = new Join();
					PGElement[] operands13 = {firstElement, et5Ret};
					PGElement et12Ret = controller.add(et12, operands13, false);

					// cm --> et13
					CircleMP et13 = new CircleMP();
					PGElement[] operands14 = {firstElement, et5Ret};
					PGElement et13Ret = controller.add(et13, operands14, false);

					// ca --> et14
					OtherIntersectionCL et14 = new OtherIntersectionCL();
					PGElement[] operands15 = {et13Ret, et12Ret, et5Ret};
					PGElement et14Ret = controller.add(et14, operands15, false);


					//jno --> et15
					Join et15 = new Join();
					PGElement[] operands16 = {firstElement, et6Ret};
					PGElement et15Ret = controller.add(et15, operands16, false);

					// cm --> et16
					CircleMP et16 = new CircleMP();
					PGElement[] operands17 = {firstElement, et6Ret};
					PGElement et16Ret = controller.add(et16, operands17, false);

					// ca --> et17
					OtherIntersectionCL et17 = new OtherIntersectionCL();
					PGElement[] operands18 = {et16Ret, et15Ret, et6Ret};
					PGElement et17Ret = controller.add(et17, operands18, false);


					//jno --> et18
					Join et18 = new Join();
					PGElement[] operands19 = {firstElement, et7Ret};
					PGElement et18Ret = controller.add(et18, operands19, false);

					// cm --> et19
					CircleMP et19 = new CircleMP();
					PGElement[] operands20 = {firstElement, et7Ret};
					PGElement et19Ret = controller.add(et19, operands20, false);

					// ca --> et20
					OtherIntersectionCL et20 = new OtherIntersectionCL();
					PGElement[] operands21 = {et19Ret, et18Ret, et7Ret};
					PGElement et20Ret = controller.add(et20, operands21, false);

					//jno --> et21
					Join et21 = new Join();
					PGElement[] operands22 = {firstElement, et8Ret};
					PGElement et21Ret = controller.add(et21, operands22, false);

					// cm --> et22
					CircleMP et22 = new CircleMP();
					PGElement[] operands23 = {firstElement, et8Ret};
					PGElement et22Ret = controller.add(et22, operands23, false);

					// ca --> et23
					OtherIntersectionCL et23 = new
							OtherIntersectionCL();
					PGElement[] operands24 = {et22Ret, et21Ret, et8Ret};
					PGElement et23Ret = controller.add(et23, operands24, false);

					ConicBy5 selected = new ConicBy5();
					PGElement[] operands25 = {et11Ret, et14Ret, et17Ret,
											et20Ret, et23Ret};
					// ConicBy5 receives exactly the five reflected points and is the only add in
					// this branch passed true.
					resultElement = controller.add(selected, operands25, true);

					// Every helper from et1Ret to et23Ret has suppressCoords called, so in this
					// branch the conic result is the only element that keeps its coords.
					suppressCoords2(new
									PGElement[] {et1Ret, et2Ret, et3Ret, et4Ret, et5Ret,
									et6Ret, et7Ret, et8Ret, et9Ret, et12Ret, et15Ret, et18Ret, et21Ret,
									et10Ret, et13Ret, et16Ret, et19Ret, et22Ret, et11Ret, et14Ret,
									et17Ret, et20Ret, et23Ret});

					// init the selection tool
					controller.selectionTool.setState((SelectionState) null);
				}

			} else if (firstElement instanceof Line
					&& secondElement instanceof Circle) {

				// Reflection of a circle about a line

				if (((Circle)secondElement).isCircle && (controller.selectionManager.getMode() == ModeKind.CIRCLE)) { // center-circle

					// cn --> et1
					Center et1 = new Center();
					// Handles a line mirror with an isCircle element in CIRCLE mode. The centre
					// and one circle point are found as in the point-mirror case, but the centre
					// is reflected with the point-about-line chain.
					PGElement[] operands = {secondElement};
					PGElement et1Ret = controller.add(et1, operands, false);

					// ran --> et2
					RandomLine et2 = new RandomLine();
					PGElement[] operands1 = {};
					PGElement et2Ret = controller.add(et2, operands1, false);

					// ca --> et3
					IntersectionConicLine et3 = new IntersectionConicLine();
					PGElement[] operands2 = {secondElement, et2Ret};
					PGElement et3Ret = controller.add(et3, operands2, 0, false);

					// ort --> et4
					Orthogonal et4 = new Orthogonal();
					PGElement[] operands3 = {firstElement, et1Ret};
					// Orthogonal of the mirror and the centre, its Meet with the mirror, CircleMP
					// of that meet and the centre, and OtherIntersectionCL together give et7Ret.
					// These are the same four steps as the point-about-line branch.
					PGElement et4Ret = controller.add(et4, operands3, false);

					// et --> et5
					Meet et5 = new Meet();
					PGElement[] operands4 = {firstElement, et4Ret};
					PGElement et5Ret = controller.add(et5, operands4, false);

					//cm --> et6
					CircleMP et6 = new CircleMP();
					PGElement[] operands5 = {et5Ret, et1Ret};
					PGElement et6Ret = controller.add(et6, operands5, false);

					// ca --> et7
					OtherIntersectionCL et7 = new OtherIntersectionCL();
					PGElement[] operands6 = {et6Ret, et4Ret, et1Ret};
					PGElement et7Ret = controller.add(et7, operands6, false);

					// --- > selected
					Compass selected = new Compass();
					PGElement[] operands7 = {et1Ret, et3Ret, et7Ret};
					resultElement = controller.add(selected, operands7, true);

					// As in the point-mirror circle case, only the random line and the circle
					// point have suppressCoords called.
					suppressCoords2(new PGElement[] {et2Ret, et3Ret});

					// init the selection tool
					controller.selectionTool.setState((SelectionState) null);

				} else if ((((Circle)secondElement).isCircle && (controller.selectionManager.getMode() == ModeKind.CONIC))
						||
						(((Circle)secondElement).isCircle && (controller.selectionManager.getMode() == ModeKind.PARABOLA))) {


					// ran --> et1
					RandomLine et1 = new RandomLine();
					PGElement[] operands2 = {};
					// et8Ret is derived exactly as in the point-mirror CONIC/PARABOLA branch. Only
					// its reflection differs: it uses the line chain from et9 to et12.
					PGElement et1Ret = controller.add(et1, operands2, false);

					// ca --> et2
					IntersectionConicLine et2 = new IntersectionConicLine();
					PGElement[] operands3 = {secondElement, et1Ret};
					PGElement et2Ret = controller.add(et2, operands3, 0, false);

					// ca --> et3
					IntersectionConicLine et3 = new IntersectionConicLine();
					PGElement[] operands4 = {secondElement, et1Ret};
					PGElement et3Ret = controller.add(et3, operands4, 1, false);
					// Display mode 0 is set again on the index-1 intersection only.
					et3Ret.getDisplay().setMode(0);

					// df --> et4
					PolarPoint et4 = new PolarPoint();
					PGElement[] operands = {et2Ret, secondElement};
					PGElement et4Ret = controller.add(et4, operands, 0, false);

					// df --> et5
					PolarPoint et5 = new PolarPoint();
					PGElement[] operands1 = {et3Ret, secondElement};
					PGElement et5Ret = controller.add(et5, operands1, 0, false);

					// ort --> et6
					Orthogonal et6 = new Orthogonal();
					PGElement[] operands5 = {et4Ret, et2Ret};
					PGElement et6Ret = controller.add(et6, operands5, 0, false);

					// ort --> et7
					Orthogonal et7 = new Orthogonal();
					PGElement[] operands6 = {et5Ret, et3Ret};
					PGElement et7Ret = controller.add(et7, operands6, 0, false);

					// et --> et8
					Meet et8 = new Meet();
					PGElement[] operands7 = {et6Ret, et7Ret};
					PGElement et8Ret = controller.add(et8, operands7, false);

					// ort --> et9
					Orthogonal et9 = new Orthogonal();
					PGElement[] operands8 = {firstElement, et8Ret};
					PGElement et9Ret = controller.add(et9, operands8, false);

					// et --> et10
					Meet et10 = new Meet();
					PGElement[] operands9 = {firstElement, et9Ret};
					PGElement et10Ret = controller.add(et10, operands9, false);

					// cm --> et11
					CircleMP et11 = new CircleMP();
					PGElement[] operands10 = {et10Ret, et8Ret};
					PGElement et11Ret = controller.add(et11, operands10, false);

					// ca --> et12
					OtherIntersectionCL et12 = new OtherIntersectionCL();
					PGElement[] operands11 = {et11Ret, et9Ret, et8Ret};
					PGElement et12Ret = controller.add(et12, operands11, false);

					// --- > selected
					Compass selected = new Compass();
					PGElement[] operands12 = {et8Ret, et2Ret, et12Ret};
					resultElement = controller.add(selected, operands12, true);

					// Helpers et1Ret to et7Ret have suppressCoords called. et8Ret and et9 to et12
					// keep their coords.
					suppressCoords2(new
							PGElement[] {et1Ret, et2Ret, et3Ret, et4Ret, et5Ret,
									et6Ret, et7Ret});

					// init the selection tool
					controller.selectionTool.setState((SelectionState) null);
				} else { // any other conic: reflect five of its points

					// ran --> et1
					RandomLine et1 = new RandomLine();
					PGElement[] operands2 = {};
					// Handles the five-point case for a line mirror. Gathering et4 to et8 matches
					// the point-mirror version step for step, and each point then goes through the
					// four-step line chain.
					PGElement et1Ret = controller.add(et1, operands2, false);

					// ran --> et2
					RandomLine et2 = new RandomLine();
					PGElement[] operands3 = {};
					PGElement et2Ret = controller.add(et2, operands3, false);

					// ran --> et3
					RandomLine et3 = new RandomLine();
					PGElement[] operands4 = {};
					PGElement et3Ret = controller.add(et3, operands4, false);

					//ca --> et4
					IntersectionConicLine et4 = new IntersectionConicLine();
					PGElement[] operands5 = {secondElement, et1Ret};
					PGElement et4Ret = controller.add(et4, operands5, 0, false);

					//oca --> et5
					OtherIntersectionCL et5 = new OtherIntersectionCL();
					PGElement[] operands6 = {secondElement, et1Ret, et4Ret};
					PGElement et5Ret = controller.add(et5, operands6, false);
					et5Ret.getDisplay().setMode(0);

					//ca --> et6
					IntersectionConicLine et6 = new IntersectionConicLine();
					PGElement[] operands7 = {secondElement, et2Ret};
					PGElement et6Ret = controller.add(et6, operands7, 0, false);

					//oca --> et7
					OtherIntersectionCL et7 = new OtherIntersectionCL();
					PGElement[] operands8 = {secondElement, et2Ret, et6Ret};
					PGElement et7Ret = controller.add(et7, operands8, false);
					et7Ret.getDisplay().setMode(0);

					//ca --> et8
					IntersectionConicLine et8 = new IntersectionConicLine();
					PGElement[] operands9 = {secondElement, et3Ret};
					PGElement et8Ret = controller.add(et8, operands9, 0, false);

					// ort --> et9
					Orthogonal et9 = new Orthogonal();
					PGElement[] operands10 = {firstElement, et4Ret};
					// Groups of four steps (Orthogonal, Meet, CircleMP, OtherIntersectionCL)
					// reflect et4, et5, et6, et7 and et8 in turn. They end in et12, et16, et20,
					// et24 and et28, which are the ConicBy5 operands.
					PGElement et9Ret = controller.add(et9, operands10, false);

					// et --> et10
					Meet et10 = new Meet();
					PGElement[] operands11 = {firstElement, et9Ret};
					PGElement et10Ret = controller.add(et10, operands11, false);

					// cm --> et11
					CircleMP et11 = new CircleMP();
					PGElement[] operands12 = {et10Ret, et4Ret};
					PGElement et11Ret = controller.add(et11, operands12, false);

					// ca --> et12
					OtherIntersectionCL et12 = new OtherIntersectionCL();
					PGElement[] operands13 = {et11Ret, et9Ret, et4Ret};
					PGElement et12Ret = controller.add(et12, operands13, false);

					// ort --> et13
					Orthogonal et13 = new Orthogonal();
					PGElement[] operands14 = {firstElement, et5Ret};
					PGElement et13Ret = controller.add(et13, operands14, false);

					// et --> et14
					Meet et14 = new Meet();
					PGElement[] operands15 = {firstElement, et13Ret};
					PGElement et14Ret = controller.add(et14, operands15, false);

					// cm --> et15
					CircleMP et15 = new CircleMP();
					PGElement[] operands16 = {et14Ret, et5Ret};
					PGElement et15Ret = controller.add(et15, operands16, false);

					// ca --> et16
					OtherIntersectionCL et16 = new OtherIntersectionCL();
					PGElement[] operands17 = {et15Ret, et13Ret, et5Ret};
					PGElement et16Ret = controller.add(et16, operands17, false);

					// ort --> et17
					Orthogonal et17 = new Orthogonal();
					PGElement[] operands18 = {firstElement, et6Ret};
					PGElement et17Ret = controller.add(et17, operands18, false);

					// et --> et18
					Meet et18 = new Meet();
					PGElement[] operands19 = {firstElement, et17Ret};
					PGElement et18Ret = controller.add(et18, operands19, false);

					// cm --> et19
					CircleMP et19 = new CircleMP();
					PGElement[] operands20 = {et18Ret, et6Ret};
					PGElement et19Ret = controller.add(et19, operands20, false);

					// ca --> et20
					OtherIntersectionCL et20 = new OtherIntersectionCL();
					PGElement[] operands21 = {et19Ret, et17Ret, et6Ret};
					PGElement et20Ret = controller.add(et20, operands21, false);

					// ort --> et21
					Orthogonal et21 = new Orthogonal();
					PGElement[] operands22 = {firstElement, et7Ret};
					PGElement et21Ret = controller.add(et21, operands22, false);

					// et --> et22
					Meet et22 = new Meet();
					PGElement[] operands23 = {firstElement, et21Ret};
					PGElement et22Ret = controller.add(et22, operands23, false);

					// cm --> et23
					CircleMP et23 = new CircleMP();
					PGElement[] operands24 = {et22Ret, et7Ret};
					PGElement et23Ret = controller.add(et23, operands24, false);

					// ca --> et24
					OtherIntersectionCL et24 = new OtherIntersectionCL();
					PGElement[] operands25 = {et23Ret, et21Ret, et7Ret};
					PGElement et24Ret = controller.add(et24, operands25, false);

					// ort --> et25
					Orthogonal et25 = new Orthogonal();
					PGElement[] operands26 = {firstElement, et8Ret};
					PGElement et25Ret = controller.add(et25, operands26, false);

					// et --> et26
					Meet et26 = new Meet();
					PGElement[] operands27 = {firstElement, et25Ret};
					PGElement et26Ret = controller.add(et26, operands27, false);

					// cm --> et27
					CircleMP et27 = new CircleMP();
					PGElement[] operands28 = {et26Ret, et8Ret};
					PGElement et27Ret = controller.add(et27, operands28, false);

					// ca --> et28
					OtherIntersectionCL et28 = new OtherIntersectionCL();
					PGElement[] operands29 = {et27Ret, et25Ret, et8Ret};
					PGElement et28Ret = controller.add(et28, operands29, false);

					ConicBy5 selected = new ConicBy5();
					PGElement[] operands30 = {et12Ret, et16Ret, et20Ret,
											et24Ret, et28Ret};
					resultElement = controller.add(selected, operands30, true);

					// All 28 helpers, et1Ret to et28Ret, have suppressCoords called.
					suppressCoords2(new
									PGElement[] {et1Ret, et2Ret, et3Ret, et4Ret, et5Ret,
									et6Ret, et7Ret, et8Ret, et9Ret, et13Ret, et17Ret, et21Ret, et25Ret,
									et10Ret, et14Ret, et18Ret, et22Ret, et26Ret, et11Ret, et15Ret,
									et19Ret, et23Ret, et27Ret, et12Ret, et16Ret, et20Ret, et24Ret, et28Ret});

					// init the selection tool
					controller.selectionTool.setState((SelectionState) null);
				}

			} else if (firstElement instanceof Circle
					&& secondElement instanceof ElementReference) {

				// Reflection of a point about a circle

				if (((Circle)firstElement).isCircle && (controller.selectionManager.getMode() == ModeKind.CIRCLE)) { // center-circle

					// df --> et1
					PolarPoint et1 = new PolarPoint();
					// Runs only for an isCircle mirror in CIRCLE mode; in any other case this type
					// pair adds nothing. The steps are PolarPoint of the point against the circle,
					// then Orthogonal of that result and the point, then their Meet as the result.
					PGElement[] operands = {secondElement, firstElement};
					PGElement et1Ret = controller.add(et1, operands, false);

					// ort --> et2
					Orthogonal et2 = new Orthogonal();
					PGElement[] operands1 = {et1Ret, secondElement};
					PGElement et2Ret = controller.add(et2, operands1, false);

					// et --> selected
					Meet selected = new Meet();
					PGElement[] operands2 = {et1Ret, et2Ret};
					// No helper in this branch has suppressCoords called.
					resultElement = controller.add(selected, operands2, true);

					// init the selection tool
					controller.selectionTool.setState((SelectionState) null);
				}

			} else if (firstElement instanceof Circle
					&& secondElement instanceof Line) {

				// Reflection of a line about a circle

				if (((Circle)firstElement).isCircle && (controller.selectionManager.getMode() == ModeKind.CIRCLE)) { // center-circle

					// pl --> et1
					PolarLine et1 = new PolarLine();
					PGElement[] operands = {secondElement, firstElement};
					// Uses the same CIRCLE-mode condition on the mirror. PolarLine takes the line
					// first and the circle second, and Center gives the mirror's centre.
					PGElement et1Ret = controller.add(et1, operands, false);

					// cn --> et2
					Center et2 = new Center();
					PGElement[] operands1 = {firstElement};
					PGElement et2Ret = controller.add(et2, operands1, false);

					// mid --> et3
					Mid et3 = new Mid();
					PGElement[] operands2 = {et1Ret, et2Ret};
					// Mid takes the PolarLine result and the centre, in that order. CircleMP of
					// that mid and the centre is the result.
					PGElement et3Ret = controller.add(et3, operands2, false);

					// cm  --> selected
					CircleMP selected = new CircleMP();
					PGElement[] operands3 = {et3Ret, et2Ret};
					resultElement = controller.add(selected, operands3, true);

					// init the selection tool
					controller.selectionTool.setState((SelectionState) null);
				}

			} else if (firstElement instanceof Circle
					&& secondElement instanceof Circle) {

				// Reflection of a circle about a circle

				if (((Circle)firstElement).isCircle && ((Circle)secondElement).isCircle
						&& (controller.selectionManager.getMode() == ModeKind.CIRCLE)) { // center-circle

					// freeline --> et1
					FreeLine et1 = new FreeLine();
					((FreeLine) et1).coordinates.randomize();
					// Runs only when both circles have isCircle true and the mode is CIRCLE.
					// randomize is called before add, so the FreeLine already holds its
					// coordinates when it enters the construction.
					PGElement[] operands = {};
					PGElement et1Ret = controller.add(et1, operands, false);

					// ca --> et2
					IntersectionConicLine et2 = new IntersectionConicLine();
					PGElement[] operands1 = {secondElement, et1Ret};
					// Each free line gives one point on the reflected circle at index 0. The
					// PolarPoint, Orthogonal, Meet steps of the point-about-circle branch map
					// these three points to et5, et10 and et15.
					PGElement et2Ret = controller.add(et2, operands1, 0, false);

					// df --> et3
					PolarPoint et3 = new PolarPoint();
					PGElement[] operands2 = {et2Ret, firstElement};
					PGElement et3Ret = controller.add(et3, operands2, false);

					// ort --> et4
					Orthogonal et4 = new Orthogonal();
					PGElement[] operands3 = {et3Ret, et2Ret};
					PGElement et4Ret = controller.add(et4, operands3, false);

					// et --> et5
					Meet et5 = new Meet();
					PGElement[] operands4 = {et3Ret, et4Ret};
					PGElement et5Ret = controller.add(et5, operands4, false);

					// freeline --> et6
					FreeLine et6 = new FreeLine();
					((FreeLine) et6).coordinates.randomize();
					PGElement[] operands5 = {};
					// The second free line is given its own randomize call, separate from et1.
					PGElement et6Ret = controller.add(et6, operands5, false);

					// ca --> et7
					IntersectionConicLine et7 = new IntersectionConicLine();
					PGElement[] operands6 = {secondElement, et6Ret};
					PGElement et7Ret = controller.add(et7, operands6, 0, false);

					// df --> et8
					PolarPoint et8 = new PolarPoint();
					PGElement[] operands7 = {et7Ret, firstElement};
					PGElement et8Ret = controller.add(et8, operands7, false);

					// ort --> et9
					Orthogonal et9 = new Orthogonal();
					PGElement[] operands8 = {et8Ret, et7Ret};
					PGElement et9Ret = controller.add(et9, operands8, false);

					// et --> et10
					Meet et10 = new Meet();
					PGElement[] operands9 = {et8Ret, et9Ret};
					PGElement et10Ret = controller.add(et10, operands9, false);

					// freeline -- > et11
					FreeLine et11 = new FreeLine();
					((FreeLine) et11).coordinates.randomize();
					PGElement[] operands10 = {};
					// The third free line supplies the last of the three points needed for
					// CircleBy3.
					PGElement et11Ret = controller.add(et11, operands10, false);

					// ca --> et12
					IntersectionConicLine et12 = new IntersectionConicLine();
					PGElement[] operands11 = {secondElement, et11Ret};
					PGElement et12Ret = controller.add(et12, operands11, 0, false);

					// df --> et13
					PolarPoint et13 = new PolarPoint();
					PGElement[] operands12 = {et12Ret, firstElement};
					PGElement et13Ret = controller.add(et13, operands12, false);

					// ort --> et14
					Orthogonal et14 = new Orthogonal();
					PGElement[] operands13 = {et13Ret, et12Ret};
					PGElement et14Ret = controller.add(et14, operands13, false);

					// et --> et15
					Meet et15 = new Meet();
					PGElement[] operands14 = {et13Ret, et14Ret};
					PGElement et15Ret = controller.add(et15, operands14, false);

					// c3p --> selected
					CircleBy3 selected = new CircleBy3();
					PGElement[] operands15 = {et5Ret, et10Ret, et15Ret};
					// CircleBy3 of the three mapped points is the result. No helper in this branch
					// has suppressCoords called.
					resultElement = controller.add(selected, operands15, true);

					// init the selection tool
					controller.selectionTool.setState((SelectionState) null);
				}

			}
			// the result takes over the coords of the reflected element
			if (resultElement != null) {
				// Copies the reflected element's coords into a new Coords object for the result.
				// This runs only when an inner branch produced a result.
				resultElement.setCoords(new Coords (secondElement.coords));
			}
			// Cleared on every two-element pass, so a result is never copied twice.
			resultElement = null;

			// Deselects only the reflected element. firstElement keeps its value for the next
			// pass.
			controller.selectionManager.setSelected(secondElement, false);
		}

		// Sets the suffix from the mirror's type. The checks run in order, so a later match
		// overrides an earlier one. A null mirror leaves _Startup, and a Circle mirror counts only
		// when isCircle is true.
		modeSuffix = "_Startup";
		if (firstElement instanceof ElementReference) {
			modeSuffix = "_PointReflection";
		}
		if (firstElement instanceof Line) {
			modeSuffix = "_LineReflection";
		}
		if (firstElement instanceof Circle && ((Circle)firstElement).isCircle) {
			modeSuffix = "_CircleReflection";
		}

		// The status text and the redraw are refreshed on every call, whatever the size of the
		// selection.
		controller.showStatus2(Translations.message(getModeKey() + modeSuffix));
		ElementFactory.refresher.schedule(controller);

	}

	/**
	 * Does nothing when the view changes.
	 */
	@Override
	public void onViewChanged(ElementFactory f) {
	}

	/**
	 * Calls suppressCoords on each array entry, in array order. Every caller passes helper results
	 * only, never the element stored in resultElement.
	 */
	private void suppressCoords2(PGElement[] e) {
		for (int i = 0; i < e.length; i++) {
			e[i].suppressCoords();
		}
	}

}
