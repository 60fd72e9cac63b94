/*
 * A Swing dialog that, when given a title, uses it as the key to reload stored bounds, fitted to
 * the screen, or packs to preferred size when none are stored. The titled constructor installs an
 * EasyLayout, restores bounds, attaches a ResizeTracker listener and applies the locale's
 * component orientation.
 */
package app.editor;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JDialog;

public class PersistentDialog extends JDialog implements DialogWindow
{
	private String title=null;
	private Frame owner;

	public PersistentDialog(Frame owner, String title)
	{
		this(owner);
		getContentPane().setLayout(new EasyLayout());
		this.title = title;
		restoreBounds();
		addComponentListener(ResizeTracker.create());
	  applyComponentOrientation(ComponentOrientation.getOrientation(Translations.getLocale()));
	}
	
	public void setLayoutManager(LayoutManager tablelayout)
	{
		getContentPane().setLayout(tablelayout);
	}
	
	public String getTitleText()
	{
		return title;
	}
	
	/**
	 * With no title, neither the stored bounds nor pack apply.
	 */
	public void restoreBounds()
	{
		if(title==null)
			return;
		Rectangle r;
		if((r=WindowBoundsStore.loadBounds(title))!=null)
		{
			clampToScreen(r);
			setBounds(r);
			return;
		}
		pack();
	}
	
	/**
	 * Clamps the size to the screen first, then pulls back an origin that lies past the screen
	 * edge. On a screen 1920 wide, x 2000 with width 800 becomes x 1120. Negative coordinates are
	 * left unchanged.
	 */
	private void clampToScreen(Rectangle r)
	{
		Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
		if(r.width>d.width)
			r.width=d.width;
		if(r.height>d.height)
			r.height=d.height;
		if(r.x>d.width)
			r.x=d.width-r.width;
		if(r.y>d.height)
			r.y=d.height-r.height;
	}
	
	public void addComponent(String constraints, Container component)
	{
		getContentPane().add(constraints,(Component)component);
	}

	public PersistentDialog(Frame owner)
	{
		super(owner);
		this.owner =owner;
	}

}
