/*
 * An AWT container using EasyLayout that reports a 1×1 size until it has real dimensions. pack
 * calls LayoutHelper.prepare, invalidates itself, lays out each ancestor, then validates and lays
 * out itself.
 */
package app.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;

public class PackableContainer extends Container implements TitledContainer {
	@Override
	public Dimension getMinimumSize() {
		return new Dimension(DEFAULT_SIZE);
	}
	
	@Override
	public Dimension getSize() {
	    Dimension d = super.getSize();
	    if(d.width==0 && d.height==0)
	    	return new Dimension(DEFAULT_SIZE);
	    return d;
	}
	
	private final static transient Dimension DEFAULT_SIZE = new Dimension(1, 1);
	
	public PackableContainer() {
		super();
		EasyLayout easyLayout = new EasyLayout();
		setLayout(easyLayout);
    }
    
    public void setTitle(String a) {
    }
    
    public void pack() {
    	LayoutHelper.prepare();
		// re-validate the hierarchy
		Component c = this;
		invalidate();
		// Walks up from this container, calling doLayout on each ancestor from the nearest to the
		// top.
		while (c.getParent() != null) {
	    	c = c.getParent();
	    	if (c instanceof Container) {
	    	    c.doLayout();
	    	}
		}
		validate();
		doLayout();
    }

    @Override
    public void update(Graphics g) {
    	// no flicker
    	paint(g);
    }
	
	public void addChild(app.editor.Container child) {
		if (getLayout() instanceof EasyLayout) {
			// Each child gets a row of its own ("cn"), as read by EasyLayout.
			if (getComponentCount()==0) {
			    add("cn", (Component) child);
			} else {
			    add("cn", (Component) child);
			}
		} else {
			// Under any other layout the child is added without a constraint.
			add((Component) child);
		}
	}
	
	public void addChildAt(String where, app.editor.Container child) {
		add(where, (Component) child);
	}
	
	public void useLayout(LayoutManager lm) {
	    setLayout(lm);
	}
}
