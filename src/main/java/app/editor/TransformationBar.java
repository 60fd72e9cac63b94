package app.editor;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The buttons of the construction's elements that act when clicked, in a toolbar (the entry
 * magic.transformations): a transformation has two, drawn with its step's icons (IconPainter),
 * that map the selected elements forward and backward (transformAll); a basis has one that makes
 * it the active basis, or none again (onClick); a transformation-group generator one that draws
 * the orbits of the selected elements (transformAll). The bar follows the construction: its
 * buttons are made again when such elements come or go, and repainted when they change.
 */
public class TransformationBar extends JPanel implements Container, ChangeListener {

	private static final int WIDTH = 50, HEIGHT = 30;

	private final ElementFactory kernel;

	/** The elements the buttons are for, as they were when the buttons were made. */
	private final Vector<PGElement> shown = new Vector<PGElement>();

	public TransformationBar(ElementFactory kernel) {
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		this.kernel = kernel;
		rebuild();
	}

	/** The bar follows the construction while it is shown. */
	public void addNotify() {
		super.addNotify();
		kernel.scene.addChangeListener(this);
		shapeChanged();
	}

	public void removeNotify() {
		kernel.scene.removeChangeListener(this);
		super.removeNotify();
	}

	/** The elements that act when clicked: transformations, bases and generators. */
	private Vector<PGElement> clickable() {
		Vector<PGElement> v = new Vector<PGElement>();
		for (PGElement e : kernel.scene.elementList) {
			if (e.registered && (e instanceof TransformElement || e.isBasis() || e.isCreatable())) {
				v.add(e);
			}
		}
		return v;
	}

	public void shapeChanged() {
		SwingUtilities.invokeLater(() -> {
			if (!clickable().equals(shown)) {
				rebuild();
			} else {
				repaint();
			}
		});
	}

	public void attributeChanged(BoundedItem changed) {
		shapeChanged();
	}

	private void rebuild() {
		removeAll();
		shown.clear();
		shown.addAll(clickable());
		for (PGElement e : shown) {
			if (e.operation instanceof IconPainter) {
				add(button(e, (IconPainter) e.operation, 1));
				add(button(e, (IconPainter) e.operation, -1));
			} else {
				JButton b = new JButton(e.getTypeName() + " " + e.name);
				b.setToolTipText(e.getDescription(null));
				b.addActionListener(a -> {
					if (!e.transformAll(1, 1)) {
						e.onClick(0, 0);
					}
					b.setForeground(kernel.getActiveBasis() == e ? Color.red : Color.black);
					kernel.elements.repaintAll();
				});
				b.setForeground(kernel.getActiveBasis() == e ? Color.red : Color.black);
				add(b);
			}
		}
		revalidate();
		repaint();
	}

	/** A button that maps the selection by the transformation: forward (1) or backward (-1). */
	private JButton button(PGElement e, IconPainter painter, int direction) {
		BufferedImage icon = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = icon.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (direction > 0) {
			painter.drawIcon(g, 0, 0, new ViewSettings());
		} else {
			painter.drawIconWithPoints(g, 0, 0, new ViewSettings());
		}
		g.dispose();
		JButton b = new JButton(new ImageIcon(icon));
		b.setToolTipText(e.getDescription(null) + (direction > 0 ? "" : " (" + Translations.message("backward") + ")"));
		b.addActionListener(a -> {
			e.transformAll(1, direction);
			kernel.elements.repaintAll();
		});
		return b;
	}
}
