package app.editor;

/**
 * The name of each attribute id, as construction files (setAttribute lines), scripts and the
 * inspector use it. Each name is the field or setting that the attribute's id reads and sets in
 * the code.
 */
public class AttributeNames {

	private static final String[] names = new String[291];

	static {
		// an element's appearance (ElementAttributes)
		names[10] = "color";
		names[11] = "size";
		names[12] = "lineSize";
		// behaviours (Bouncer)
		names[21] = "xdamp";
		names[22] = "ydamp";
		names[30] = "reverse";
		// physics environment
		names[35] = "strength";
		names[36] = "gravity";
		names[37] = "damping";
		names[38] = "massInteraction";
		names[39] = "chargeInteraction";
		names[113] = "ballInteraction";
		names[224] = "rotatingField";
		// animation control
		names[42] = "speed";
		// kernel menus
		names[54] = "tertiaryMode";
		names[55] = "secondaryMode";
		names[162] = "language";
		names[163] = "menuName";
		names[228] = "graphAlgorithm";
		// PGTG substitution
		names[65] = "iterations";
		names[66] = "maxElements";
		names[67] = "enforcePositive";
		names[68] = "relayout";
		names[69] = "alternateEncoding";
		// PointOnLine
		names[108] = "moveTo";
		// stroke recognition (AreaTool)
		names[151] = "areaLimit";
		names[152] = "widthLimit";
		names[153] = "heightLimit";
		// colour scheme
		names[193] = "background";
		names[194] = "selectionColor";
		names[195] = "highlightColor";
		names[196] = "black";
		// exercise steps
		names[252] = "label";
		names[253] = "wait";
		names[254] = "message";
		names[255] = "hintText";
		names[256] = "successText";
		names[257] = "text";
		names[258] = "completed";
		names[259] = "getSelection";
		names[260] = "setSelection";
		names[263] = "difficulty";
		names[264] = "delay";
		names[267] = "startScript";
		names[268] = "conditionScript";
		names[269] = "completionScript";
		// behaviour script
		names[290] = "script";
	}

	/**
	 * The name of the attribute with this id, or null for an id that has none.
	 */
	public static String nameOf(int id) {
		return id >= 0 && id < names.length ? names[id] : null;
	}
}
