/*
 * Walks a selection one element per call. When a new index is entered, it copies the source's
 * elements and their values into two parallel lists on the state's stacks. Each call then takes
 * the front element and its value from those lists into currentElement and currentValue, and
 * advances the index.
 */
package app.editor;

import de.telnetec.geometry.PGElement;

import java.util.Iterator;
import java.util.Vector;

public class ExpandStep extends ElementPrototype {
	public static final ElementFactoryObject FACTORY = new ElementFactoryObject() {
		public ElementPrototype create(KernelContext kernel, Parameters parameters, String args[]) {
			return new ExpandStep(kernel, parameters);
		}
	};

	public ExpandStep(KernelContext kernel, Parameters parameters) {
		super(kernel, parameters);		
	}

	@Override
	public void step() {
    	// A new copy is taken only when the index stack is empty or its top differs from
    	// state.index. Otherwise the lists already on the stacks keep being used up.
    	if(state.indexStack.isEmpty() || state.topIndex() != state.index ) {
    		state.indexStack.push(new Integer( state.index ));
			Selection elementList = source.getElements(state.scope);

			Vector elements = new Vector(), values = new Vector();
			Iterator it = elementList.elements();
			while (it.hasNext()) {
				PGElement element = (PGElement) it.next();
				elements.add(element);
				values.add(element.getValue());				
			}
			state.elementStack.push(elements);
			state.valueStack.push(values);
    	}
    	
		// Needs the top list to be non-empty, since Vector.remove(0) throws on an empty list. The
		// element and value lists stay aligned because both lose their front entry together.
		state.currentElement = (PGElement) ((Vector)state.elementStack.peek()).remove(0); 
		state.currentValue = (Expression) ((Vector)state.valueStack.peek()).remove(0);
		
		state.index ++;
	}
}
