package app.editor;

import de.telnetec.geometry.PGElement;

public class ToggleElementAction extends Command {

private PGElement element;
private boolean visible; // the value execute() sets on the element
private boolean pending; // swapped together with visible by inverse()
    
    public ToggleElementAction(PGElement element, boolean visible, boolean pending) 
    {
	this.element = element;
	this.visible = visible;
	this.pending = pending;
    }
    
    
    /**
     * Toggling is possible only while the two flags differ; inverse() swaps both, so they keep
     * differing.
     */
    public boolean canToggle() {
	return visible != pending;
    }
    
    /**
     * Returns this even when nothing was swapped.
     */
    public Command inverse() {
	if (canToggle()) {
	    pending = !pending;
	    visible = !visible;
	}
	return this;
    }
    
    /**
     * Always reports success.
     */
    public boolean execute() {
	element.setVisible(visible);
	return true;
    }

    /**
     * A new action with the same flags, since inverse() changes this one.
     */
    public Command copy() {
	return new ToggleElementAction(element, visible, pending);
    }

    public String toString() {
	return "Visible " + element + ": " + visible;
    }

}
