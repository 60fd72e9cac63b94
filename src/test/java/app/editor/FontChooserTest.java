/*
 * Checks that the chooser made by the ChooseFont action reads and writes the static label font
 * held in LabelFont. Each test builds a fresh chooser on the kernel named "fonts" and changes its
 * selection, then looks at LabelFont's family, size and ascent. restore() puts the saved font
 * back, disposes every open JDialog on the event thread and then disposes the kernel. That way the
 * font dialog opened by the Fonts.OTHER choice, and the changed static font, do not carry into
 * later tests.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.actions.ChooseFont;

import java.awt.Font;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Choosing the label font: the chooser of the Label font action. */
class FontChooserTest {

	/**
	 * Read once per test instance, before any test changes the static font, so restore() can set
	 * it back and the tests can compare against the size and family in force beforehand.
	 */
	private final Font before = LabelFont.font;

	private final ElementFactory kernel = ElementFactory.getKernel("fonts");

	@AfterEach
	void restore() throws Exception {
		LabelFont.setFont(before);
		// invokeAndWait disposes the windows on the event thread and blocks until that is done, so
		// the kernel is disposed only after its dialogs are gone.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog) {
					w.dispose();
				}
			}
		});
		kernel.dispose();
	}

	private FontChooser chooser() {
		ChooseFont action = new ChooseFont();
		// The action is initialised with this test's kernel before it is asked for a chooser.
		action.init("actions.ChooseFont", null, kernel);
		return action.createChooser();
	}

	@Test
	void aChosenFamilyBecomesTheLabelFont() {
		FontChooser chooser = chooser();
		assertEquals(before.getFamily(), chooser.getSelectedItem());
		chooser.setSelectedItem("Serif");
		assertEquals("Serif", LabelFont.font.getFamily());
		assertEquals(before.getSize(), LabelFont.font.getSize());
		// The cached ascent must follow the new font, so it is compared with metrics measured
		// afresh from LabelFont.font.
		assertEquals(LabelFont.metricsOf(LabelFont.font).getAscent(), LabelFont.ascent);
	}

	@Test
	void aFontSetFromOutsideIsShownWithoutTellingTheListeners() {
		FontChooser chooser = chooser();
		List<FontSpec> told = new ArrayList<FontSpec>();
		chooser.addFontListener((font, preview, element) -> told.add(font));
		// setCurrentFont only changes what the chooser shows: the listener list stays empty and
		// LabelFont keeps its earlier family.
		chooser.setCurrentFont(new FixedFontSpec(new Font("Monospaced", Font.PLAIN, 12)));
		assertEquals("Monospaced", chooser.getSelectedItem());
		assertTrue(told.isEmpty());
		assertEquals(before.getFamily(), LabelFont.font.getFamily());
	}

	@Test
	void otherGivesSansSerifAndOpensTheFontDialog() throws Exception {
		FontChooser chooser = chooser();
		chooser.setSelectedItem("Serif");
		chooser.setSelectedItem(Fonts.OTHER);
		assertEquals("SansSerif", LabelFont.font.getFamily());
		JDialog dialog = null;
		// The dialog is searched for repeatedly, up to 50 times at 100 ms (about five seconds in
		// all), instead of once straight after the selection.
		for (int i = 0; i < 50 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isVisible() && Translations.message("fontDialog").equals(((JDialog) w).getTitle())) {
					dialog = (JDialog) w;
				}
			}
		}
		assertTrue(dialog != null);
	}
}
