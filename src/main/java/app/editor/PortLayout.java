package app.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.ArrayList;

/*
 * A LayoutManager that stacks its components top to bottom in the order they
 * were added. Every component gets its preferred height, except the port,
 * which fills up the rest of the space allocated to the Container.
 */

public class PortLayout implements LayoutManager {
	// all of the components at any given moment.
	private ArrayList components = new ArrayList();

	// the port that's visible, null if non visible.
	private Component port;

	// the constraint "port" marks the component that fills the remaining space
	public void addLayoutComponent(String constraint, Component next) {
		if( next == null )
			// a null component is replaced by an empty placeholder
			next = new ZeroSizeComponent() ;
		
		// A null constraint throws a NullPointerException here.
		if (constraint.equals("port")) {
			// A second port is rejected, so at most one component fills the leftover space.
			if (port != null)
				throw new IllegalAccessError(
						"Only one Port per Frame, please");
			port = next;
		}
		components.add(next);
	}

	public void removeLayoutComponent(Component next) {
		if (next == port)
			port = null;
		components.remove(next);
	}

	/******************************************************
	 * Layout
	 ******************************************************/
	public Dimension preferredLayoutSize(Container parent) {
		if (port == null)
			return new Dimension(0, 0);
		int pHeight = 0;
		// Preferred width is the port's preferred width minus the side insets; wrapping components
		// are measured at that width.
		int pWidth = port.getPreferredSize().width - parent.getInsets().left
				- parent.getInsets().right;

		pHeight += parent.getInsets().top + parent.getInsets().bottom;
		
		for (int i = 0; i < components.size(); i++) {
			Component current = (Component) components.get(i);
			if (current == port)
				pHeight += port.getPreferredSize().height;
			else if( current instanceof WrappingComponent ){
				pHeight += ((WrappingComponent)current).heightFor(pWidth);
			}
			else
				pHeight += current.getPreferredSize().getHeight();
		}
		return new Dimension(pWidth, pHeight);
	}

	public Dimension minimumLayoutSize(Container parent) {
		if (port == null)
			return new Dimension(0, 0);

		int pHeight = 0;
		// Minimum height leaves out the port, so the port may shrink to zero; the width reported
		// is always 200 regardless of the container.
		int pWidth = parent.getWidth() - parent.getInsets().left
				- parent.getInsets().right;
		pHeight += parent.getInsets().top + parent.getInsets().bottom;
		for (int i = 0; i < components.size(); i++) {
			Component current = (Component) components.get(i);
			if (current == port)
				continue;
			else if( current instanceof WrappingComponent ){
				pHeight += ((WrappingComponent)current).heightFor(pWidth);
			}
			else
				pHeight += current.getPreferredSize().getHeight();
		}
		// Note the returned width is fixed, not pWidth.
		return new Dimension(200, pHeight);
	}

	public void layoutContainer(Container parent) {
		int appWidth = parent.getWidth() - parent.getInsets().left
				- parent.getInsets().right;
		int appHeight = parent.getHeight() - parent.getInsets().top
				- parent.getInsets().bottom;

		// First pass subtracts every non-port height, leaving appHeight for the port; with no port
		// the leftover is unused.
		for (int i = 0; i < components.size(); i++) {
			Component current = (Component) components.get(i);
			if (current == port) {
				// the port takes whatever height is left over.
			}
			else if( current instanceof WrappingComponent)
				appHeight -= ((WrappingComponent)current).heightFor(appWidth);
			else
			appHeight -= current.getPreferredSize().getHeight();
		}

		int top = parent.getInsets().top;
		// Second pass stacks components in insertion order, each spanning the full inner width.
		for (int i = 0; i < components.size(); i++) {
			Component current = (Component) components.get(i);
			if (current == port) {
				// If other components exceed the container, appHeight is negative and is passed to
				// setBounds as is.
				port.setBounds(parent.getInsets().left, top, appWidth,
						appHeight);
				top += appHeight;
			} else {
				if( current instanceof WrappingComponent){
					int heightFor = ((WrappingComponent)current).heightFor(appWidth);
					current.setBounds(parent.getInsets().left, top, appWidth, heightFor);	
				top+=heightFor;
				}
				else {
				int ah = current.getPreferredSize().height;
				current.setBounds(parent.getInsets().left, top, appWidth, ah);
				top += ah;
				}
			}
		}
	}

	// the port component, cast to a Port.
	public Kernel getPort(){
		// Throws ClassCastException if the port component is not a Port, and returns null when
		// there is no port.
		return (Kernel) port;
	}
}
