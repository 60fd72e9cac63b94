package app.editor;

public class ActionCommand extends Operation {

	private String actionName;
	private boolean shiftDown;
	private Kernel port;

	public ActionCommand(ElementFactory doc, Event event, boolean shiftDown, Kernel port) {
		super(doc);
		this.shiftDown=shiftDown;
		this.port=port;
		// Only the event's name is kept here, not the event object itself.
		actionName=event.getName();
		
	}

	@Override
	public String toString() {
		return "type=action;action="+actionName+";port="+port.getPort()+";shiftdown="+shiftDown+";when="+when;
	}

	
	}
