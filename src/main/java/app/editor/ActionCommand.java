/*
 * Records one invoked Swing action as a timeline entry, keeping the action's NAME value, the shift
 * state and a port, and prints them as semicolon-separated key=value pairs.
 */
package app.editor;

public class ActionCommand extends TimelineEntry {

	private String actionName;
	private boolean shiftDown;
	private Kernel port;

	public ActionCommand(ElementFactory doc, CommandAction event, boolean shiftDown, Kernel port) {
		super(doc);
		this.shiftDown=shiftDown;
		this.port=port;
		actionName=(String)event.getValue(javax.swing.Action.NAME);
		
	}

	@Override
	public String toString() {
		return "type=action;action="+actionName+";port="+port.id+";shiftdown="+shiftDown+";when="+when;
	}

	
	}
