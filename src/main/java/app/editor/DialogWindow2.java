/*
 * Declares what the editor needs from a dialog window: showing, hiding and disposing, sizing and
 * placing, a title, a menu bar, a layout manager, and adding, removing and finding child
 * components. It is itself a Container and Accessible, so code can drive any window that
 * implements it. addComponent pairs a string with each container, and findComponent takes a string
 * and returns a ToolPanel.
 */
package app.editor;

import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;

import javax.accessibility.Accessible;

import javax.swing.JMenuBar;

public interface DialogWindow2 extends Container, Accessible {

	public abstract void addComponent(String paramString, Container paramContainer);

	public abstract void setVisible(boolean paramBoolean);

	public abstract void dispose();

	public abstract void pack();

	public abstract void show();

	public abstract void setJMenuBar(JMenuBar paramMenuBar);

	public abstract void removeAll();

	public abstract void setTitle(String paramString);

	public abstract void setLocation(int paramInt1, int paramInt2);

	public abstract void setResizable(boolean paramBoolean);

	public abstract Rectangle getBounds();

	public abstract void setLayoutManager(LayoutManager paramLayoutManager);

	public abstract void setLocation(Point paramPoint);

	public abstract ToolPanel findComponent(String paramString);

	public abstract JMenuBar getJMenuBar();
}
