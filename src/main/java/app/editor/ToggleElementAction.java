package app.editor;

import de.telnetec.geometry.PGElement;

public class ToggleElementAction extends UndoAction {

private PGElement element;
private boolean visible; // the value applyToggle() sets on the element
private boolean pending; // swapped together with visible by next()
    
    public ToggleElementAction(PGElement element, boolean visible, boolean pending) 
    {
	this.element = element;
	this.visible = visible;
	this.pending = pending;
    }
    
    
    /**
     * Toggling is possible only while the two flags differ; next() swaps both, so they keep
     * differing.
     */
    public boolean canToggle() {
	return visible != pending;
    }
    
    /**
     * Returns this even when nothing was swapped.
     */
    public UndoAction next() {
	if (canToggle()) {
	    pending = !pending;
	    visible = !visible;
	}
	return this;
    }
    
    /**
     * Always reports success.
     */
    public boolean applyToggle() {
	element.setVisible(visible);
	return true;
    }


}
