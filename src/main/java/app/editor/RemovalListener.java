package app.editor;

import java.util.Vector;

/**
 * Told by UndoManager.commit of the elements added since the last commit, which the committed
 * entry takes out again when it is undone. The vector is emptied after the call.
 */
public interface RemovalListener {

	void elementsRemoved(Vector elements);
}
