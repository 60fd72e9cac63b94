package app.editor;

import de.telnetec.algorithms.EditableText;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextHelper;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * A text in the construction, shown in the views at its position (the left end of its first
 * baseline, as a homogeneous point): its text is the source, which may hold inline values
 * (TextHelper: @$name, @#name, @%name, @@name, @{formula}, @alpha ...) and formulas between $
 * signs (CanvasPainter.layoutTextBlock). formatWith gives the text as it is shown now, its values
 * computed afresh; the elements the text reads are the parents of the step that makes it
 * (EditableText), so the text goes where they go. width is the width of its box in pixels (0: as
 * wide as its lines).
 */
public class Text extends LabeledElement implements Placeable {

	public String text = "";

	public int width;

	public final Vec position = new Vec(0, 0, 1);

	/** The text read into its parts; render gives them as they are shown now. */
	public final TextHelper helper = new TextHelper();

	public Text(ElementFactory kernel) {
		super(kernel);
	}

	/** Sets the source text; the step that makes the text reads it again, with the elements it names. */
	public void setText(String text) {
		this.text = text;
		if (operation instanceof EditableText) {
			((EditableText) operation).setText(text);
		} else {
			parse(text);
		}
		refresh();
	}

	/** Reads the source text into its parts; gives the elements it depends on. */
	public PGElement[] parse(String text) {
		if (getKernel() != null) {
			helper.setContext(getKernel());
		}
		return helper.parse(text);
	}

	/** The source text with the elements it names under their names of now. */
	public String getEditText() {
		return helper.commandCount == 0 && text.length() > 0 ? text : helper.renderText();
	}

	/** The text as it is shown, in the renderer's formats. */
	public String formatWith(Renderer r) {
		return helper.commandCount == 0 ? text : helper.render(r);
	}

	/** A script or another text reading the text gets what it shows. */
	@Override
	public String render(Renderer r) {
		return formatWith(r);
	}

	/** The symbol free names of this kind of element start with. */
	public String getSymbol() {
		return "text";
	}

	@Override
	public void setLabelText(String text) {
		setText(text);
	}

	/** The width of the text's box: the real part, truncated to whole pixels. */
	public void setWidth(Complex width) {
		setSize((int) width.re);
		refresh();
	}

	public void setSize(int width) {
		this.width = width;
	}

	/** Shows the text again in the ports. */
	public void refresh() {
		if (view != null) {
			view.update();
		}
		if (getKernel() != null && getKernel().elements != null) {
			getKernel().elements.repaintAll();
		}
	}

	/** A name no element of the kernel has: the symbol alone, then with 1, 2 ... */
	public String freeName() {
		for (int n = 0;; n++) {
			String name = getSymbol() + (n == 0 ? "" : Integer.toString(n));
			if (getKernel() == null || getKernel().scene.elementList.find(name) == null) {
				return name;
			}
		}
	}

	@Override
	public BaseElement accept(HandleFactory factory) {
		return factory.create(this);
	}
}
