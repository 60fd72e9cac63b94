package app.editor;

/**
 * The list operators of the script language, a second plugin beside OperatorNode2.
 */
public class ArrayOperators extends OperatorNode2 {

	@Override
	public String getName() {
		return "de.telnetec.geometry.formula.ArrayOperators";
	}
}
