/*
 * A dialog window as an interface: modality, title, window listeners, resizing, packing,
 * placement, visibility, bounds and layout, plus adding components. It also takes on the modal and
 * positionable roles of its parent interfaces.
 */
package app.editor;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowListener;

public interface DialogWindow extends ModalComponent, Positionable {
	public void setModal(boolean b);
	public void setTitle(String title);
	public void addWindowListener(WindowListener windowListener);
	public void removeWindowListener(WindowListener windowListener);
	public void setResizable(boolean b);
	public void pack();
	public void show();
	public void setLocation(Point location);
	public void setLocation(int x, int y);
	public void toFront();
	public void setVisible(boolean b);
	public void validate();
	public Container getParent();
	public Dimension getSize();
	public boolean isShowing();
	public String getTitleText();
	public Rectangle getBounds();
	public void hide();
	public void setLayoutManager(LayoutManager manager);
	/**
	 * Takes this package's Container type, not the java.awt.Container imported above and returned
	 * by getParent.
	 */
	public void addComponent(String constraints, app.editor.Container component);
}
