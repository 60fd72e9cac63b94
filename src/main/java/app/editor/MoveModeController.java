/*
 * Drives a drag in the current DragMode from changes of a three-valued IntModel signal, by
 * starting, pausing, resuming, finishing, cancelling or restarting it. bind must run first: it
 * sets targetPoint and observedState and registers this observer, and update acts only on
 * notifications from that signal. Pending animated items are also handed to the host's ticker.
 * Three axis-control handles and one slider handle on targetPoint are added to or removed from
 * host.elements as items come and go. As an AttributedNode it exposes one numeric attribute, key
 * id 42, which reads and writes targetPoint.
 */
package app.editor;

import de.telnetec.modes.Move;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Drives a move mode from the observed IntModel, and keeps the pending items. Four handles are
 * shown while more than one item is pending or the current selection holds more than two entries.
 */
public final class MoveModeController extends ToolBase implements AttributedNode,Observer
{
	public void removeListener(ChangeListener l)
	{
		listeners.removeListener(l);
	}

	public void addListener(ChangeListener l)
	{
		listeners.addListener(l);
	}

	/**
	 * Every instance returns the same static list, which holds only VALUE_PROPERTY.
	 */
	public Vector getAttributeList()
	{
		return sharedList;
	}

	/**
	 * Attributes cannot be set by script value or by key; both setters throw.
	 */
	public void setAttribute(ScriptValue a, ScriptValue b)
	{
		throw new UnsupportedOperationException();
	}

	public void setProperty(String key, String val)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Only key id 42 is answered, by boxing targetPoint's current value; any other id throws.
	 * targetPoint stays null until bind runs.
	 */
	public Object evaluate(BoundedItem key, Renderer renderer)
		throws UnsupportedAttributeException
	{
		switch(key.getId())
		{
			case 42:
				return new Double(targetPoint.getValue()); 
			default:
				throw new UnsupportedAttributeException(this, key,null);
		}
	}

	/**
	 * For id 42, the attribute value is written as a double into targetPoint; any other id throws.
	 */
	public void evaluateInto(BoundedItem key, AttributeValue value)
		throws EvaluationException2, UnsupportedAttributeException
	{
		switch(key.getId())
		{
			case 42:
				targetPoint.setValue(value.getDouble()); 
				return; 
			default:
				throw new UnsupportedAttributeException(this, key,value);
		}
	}

	public AttributedNode[] getChildren()
	{
		return children;
	}

	/**
	 * getFrame builds a new AxisHandleTool on every call, so getLocation measures a fresh
	 * component. This handle sits right of zeroHandle: a preferred width of 40 gives (45,5).
	 */
	public final Locatable oneHandle=new Locatable()
	{
		public HandleNode getFrame()
		{
			return new AxisHandleTool(MoveModeController.this,observedState,1);
		}

		public java.awt.Point getLocation()
		{
			return new Point(5+(int)getFrame().getComponent().getPreferredSize().getWidth(),5);
		}

		public int getIndex()
		{
			return 1;
		}
		
	};
	/**
	 * Top-left handle at (5,5), index 0.
	 */
	public final Locatable zeroHandle=new Locatable()
	{
		public HandleNode getFrame()
		{
			return new AxisHandleTool(MoveModeController.this,observedState,0);
		}

		public java.awt.Point getLocation()
		{
			return new Point(5,5);
		}

		public int getIndex()
		{
			return 0;
		}
		
	};
	/**
	 * The x position is 5 plus twice this frame's preferred width, so a width of 40 gives (85,5).
	 */
	public final Locatable twoHandle=new Locatable()
	{
		public HandleNode getFrame()
		{
			return new AxisHandleTool(MoveModeController.this,observedState,2);
		}

		public java.awt.Point getLocation()
		{
			return new Point(5+2*(int)getFrame().getComponent().getPreferredSize().getWidth(),5);
		}

		public int getIndex()
		{
			return 2;
		}
		
	};
	/**
	 * Slider handle for targetPoint, placed under the axis row: y is 5 plus the preferred height
	 * of twoHandle's frame, so a height of 30 gives (5,35).
	 */
	public final Locatable labelHandle=new Locatable()
	{
		public HandleNode getFrame()
		{
			return new PointHandleTool(MoveModeController.this,targetPoint);
		}

		public java.awt.Point getLocation()
		{
			return new Point(5,(int)(5.0+twoHandle.getFrame().getComponent().getPreferredSize().getHeight()));
		}

		public int getIndex()
		{
			return 3;
		}
		
	};
	/**
	 * The model behind attribute 42 and the slider handle; bind sets it.
	 */
	public Model targetPoint=null;

	private static Vector emptyList=new Vector(0);
	public ElementFactory host;
	public IntModel observedState=null;
	// previous value of the observed mode signal
	public int lastState=2;
	/**
	 * Dispatches on the pair of previous and new signal values: 1 to 2 cancels, 0 to 2 finishes, 2
	 * to 1 restarts, 0 to 1 pauses, 2 to 0 starts and 1 to 0 resumes. Equal values do nothing.
	 * lastState starts at 2, so a first value of 0 starts a move. Values other than 0, 1 and 2
	 * match no case but are still stored at the end.
	 */
	public void update(Observable obs,Object msg)
	{
		// Notifications from any other Observable are ignored.
		if(obs==observedState)
		{
			int st=((IntModel)obs).value;
		
			if(st==2 && lastState==1)
				cancelMove();
			
			if(st==2 && lastState==0)
				finishMove();
				
			if(st==1 && lastState==2)
				restartMove();
			
			if(st==1 && lastState==0)
				pauseMove();
				
			if(st==0 && lastState==2)
				startMove();
			
			if(st==0 && lastState==1)
				resumeMove();
				
			lastState=st;
		}
	}
	
	/**
	 * Sets the host's scale to zero. Every transition except pause and resume calls this.
	 */
	private void resetVelocity()
	{
		host.scale=0;
	}
	
	private void restartMove()
	{
		enableToolbar();
		resetVelocity();
	}

	/**
	 * Does nothing while no items are pending. Otherwise it sets state code 4 and toggles the
	 * Toggleable items. It then bumps the render count and makes sure the host's mode setting
	 * holds a Move tool, creating one through the menus if needed. Finally it hands that tool to
	 * currentMode, prepares dragging and activates. currentMode is used here without a null check,
	 * so setCurrentMode must have run.
	 */
	private void startMove()
	{
		if(pendingItems.size()==0)
			return;
		host.stateCode=4;
		enableToolbar();
		updateAllItems();
		host.renderCount++;
		if(!(host.modeSetting.getValue() instanceof Move))
			host.modeSetting.setValue(host.menus.createTool(
					"modes.Move()",null));
		currentMode.move=((Move)(host.modeSetting.getValue()));
		currentMode.prepareDragging();
		resetVelocity();
		currentMode.activate();
	}
	
	/**
	 * Sets state code 5, then stops dragging and updates handles before resetting the scale and
	 * ending the mode. currentMode may be null here. disableToolbar also refreshes every host
	 * element.
	 */
	private void finishMove()
	{
		host.stateCode=5;
		if(currentMode!=null)
		{
			currentMode.stopDragging();
			currentMode.updateHandles();
		}
		resetVelocity();
		disableToolbar();
		if(currentMode!=null)
			currentMode.endMode();
		SessionManager.getInstance().modeChanged(host);
	}
	
	/**
	 * Pauses dragging without touching the scale or the toolbar, so resumeMove can carry on from
	 * here.
	 */
	private void pauseMove()
	{
		if(currentMode!=null)
		{
			currentMode.pauseDragging();
			currentMode.updateHandles();
		}
	}

	/**
	 * Like finishMove, but it leaves the host state code unchanged and calls enableToolbar, which
	 * does not refresh the elements.
	 */
	private void cancelMove()
	{
		if(currentMode!=null)
		{
			currentMode.stopDragging();
			currentMode.updateHandles();
		}
		if(currentMode!=null)
			currentMode.endMode();
		resetVelocity();
		enableToolbar();
	}
	
	/**
	 * Toggles the Toggleable items again before resuming dragging and reactivating the mode.
	 */
	private void resumeMove()
	{
		updateAllItems();
		if(currentMode!=null)
		{
			currentMode.resumeDragging();
			currentMode.activate();	
		}
	}

	/**
	 * Only notifies the session manager that the host's mode changed.
	 */
	public void enableToolbar()
	{
		SessionManager.getInstance().modeChanged(host);
	}

	public void disableToolbar()
	{
		SessionManager.getInstance().modeChanged(host);
			
		host.elements.refreshAll();	
	}

	/**
	 * True once the current mode's selection holds more than two entries, for example three.
	 */
	private boolean hasLongPath()
	{
		return currentMode!=null && currentMode.selection!=null && currentMode.selection.size()>2;
	}


	/**
	 * Toggles every pending item that is Toggleable and skips the rest; startMove and resumeMove
	 * call this.
	 */
	public void updateAllItems()
	{
		for(Enumeration e=pendingItems.elements();e.hasMoreElements();)
		{
			AnimatedPG e2=(AnimatedPG)e.nextElement();
			if(e2 instanceof Toggleable)
			{
				((Toggleable)e2).toggle();	
			}
		}
	}

	/**
	 * Duplicates are ignored. Handles are attached only once the selection becomes multiple and
	 * the host's animation controller is enabled. The item also goes to the ticker, which steps
	 * and saves it.
	 */
	public void addItem(AnimatedPG o)
	{
		if(!pendingItems.contains(o))	
			pendingItems.addElement(o);
		// The ticker call runs even for an item that is already pending.
		host.ticker.addAnimation(o);
		attachHandles();
	}

	/**
	 * Adds all four handles as listeners on host.elements, but only while the selection is
	 * multiple and the host's animation controller is enabled.
	 */
	public void attachHandles()
	{
		if(hasMultipleSelection() && host.animationController.enabled)
		{
			host.elements.addListener(labelHandle);
			host.elements.addListener(zeroHandle);
			host.elements.addListener(oneHandle);
			host.elements.addListener(twoHandle);
		}
	}

	/**
	 * Removing an item that is not pending still removes it from the ticker.
	 */
	public void removeItem(AnimatedPG o)
	{
		if(pendingItems.contains(o))	
			pendingItems.removeElement(o);
		host.ticker.removeAnimation(o);
		detachHandles();
	}

	/**
	 * Keeps the handles while more than one item is pending or the selection path is long.
	 */
	public void detachHandles()
	{
		if(!hasMultipleSelection())
		{
			host.elements.removeListener(labelHandle);
			host.elements.removeListener(zeroHandle);
			host.elements.removeListener(oneHandle);
			host.elements.removeListener(twoHandle);
		}		
	}

	/**
	 * Removes all four handles, whatever the selection.
	 */
	public void detachAllHandles()
	{
		host.elements.removeListener(labelHandle);
		host.elements.removeListener(zeroHandle);
		host.elements.removeListener(oneHandle);
		host.elements.removeListener(twoHandle);
	}

	/**
	 * Empties only the pending items. The ticker keeps its animations, and the handles stay if the
	 * mode's selection still has more than two entries.
	 */
	public void clearSelection()
	{
		pendingItems.removeAllElements();
		detachHandles();
	}
	
	/**
	 * For example, two pending items, or one pending item with a three-entry selection, count as
	 * multiple.
	 */
	private boolean hasMultipleSelection()
	{
		return pendingItems.size()>1 || hasLongPath();
	}

	public final void setCurrentMode(DragMode curMode)
	{
		this.currentMode=curMode;
	}
	
	public MoveModeController(ElementFactory host)
	{
		this.host=host;
	}
	
	public static final BoundedItem VALUE_PROPERTY=
			new NumberAttribute(4,1,1,42,-10.0,10.0);
	
	public static Vector instances=new Vector();
	public Vector selectedItems=new Vector();
	/**
	 * Animated items waiting for the next move, kept in insertion order; addItem skips duplicates.
	 */
	public Vector pendingItems=new Vector();
	
	/**
	 * Stores the event's model and signal and registers this as an observer of that signal, so
	 * update starts receiving its changes.
	 */
	public void bind(ModeEvent e)
	{
		targetPoint=e.model;
		observedState=e.signal;
		observedState.addObserver(this);
 	}
 	/**
 	 * Set only by setCurrentMode; null until then.
 	 */
 	private DragMode currentMode=null;
 	
	public static Vector sharedList=new Vector();
	static { sharedList.add(VALUE_PROPERTY); }
	private AttributedNode[] children=new AttributedNode[0];

	private ListenerList listeners=new ListenerList();

	/**
	 * The shared empty Vector that the handle tools return as their attribute list.
	 */
	public static Vector getEmptyList()
	{
		return emptyList;
	}

}
