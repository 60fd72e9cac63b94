package app.editor;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

public class UndoManager
{
  /**
   * Filled on commit; pending holds removed elements and appStack collects appearance and flag
   * changes for the next commit.
   */
  private CommandList undoStack = new CommandList("Undos");
  private CommandList redoStack = new CommandList("Redos");
  private ElementFactory doc;
  public Vector pending = new Vector();
  private CommandList appStack;

  public UndoManager(ElementFactory doc) {
    this.doc = doc;
    clearPending();
  }

  public void reset() {
    this.appStack.clear();
    this.undoStack.clear();
    this.redoStack.clear();
    clearPending();
  }
  public void recordChange(PGElement element, Coords oldAppearance, Coords newAppearance) {
    this.appStack.add(new AppearanceChange(element, oldAppearance, newAppearance));
  }
  public void recordFlags(PGElement element, boolean oldFlag, boolean newFlag) {
    this.appStack.add(new FlagChange(element, oldFlag, newFlag));
  }
  public void clearPending() {
    this.pending.removeAllElements();
    this.appStack = new CommandList("App", () -> ElementFactory.refresher.schedule(this.doc));
  }
  public void commit(Command command) {
    CommandList commandList = new CommandList();
    if (command != null) {
      commandList.add(command);
    }

    // The listener gets the live pending vector, while the command keeps a copy because
    // clearPending empties it next.
    RemovalListener removalListener = this.doc.getRemovalListener();
    if (!this.pending.isEmpty()) {
      commandList.add(
        new RemoveElementsAction(this.doc, (Vector)this.pending.clone()));
      if (removalListener != null) {
        removalListener.elementsRemoved(this.pending);
      }
    }
    // appStack is added itself; clearPending then starts a new one.
    if (this.appStack != null) {
      commandList.add(this.appStack);
    }
    if (!commandList.isEmpty()) {
      push(commandList);
    }
    clearPending();
  }

  public boolean undo()
  {
    // Moves the last undo into the redo stack.
    return this.undoStack.undoInto(this.redoStack) && afterUndo();
  }
  public boolean canUndo() {
    return this.undoStack.lastChild() != null;
  }

  /**
   * Runs the inverse of the last undo and moves it back onto the undo stack; new work (push)
   * empties the redo stack.
   */
  public boolean redo() {
    return this.redoStack.undoInto(this.undoStack) && afterUndo();
  }
  public boolean canRedo() {
    return this.redoStack.lastChild() != null;
  }

  /**
   * What an undo or redo re-adds is no new addition, so the pending list is cleared; the
   * construction is computed again, since restored elements hold the places they had.
   */
  private boolean afterUndo() {
    clearPending();
    this.doc.scene.rebuild();
    return true;
  }
  public void push(Command command) {
    // New work clears redo only when add accepts the command.
    if (this.undoStack.add(command)) {
      this.redoStack.clear();
    }
    if (Session.isActive())
      command.postDelete();
  }

  public void removePort(Kernel port)
  {
    this.undoStack.applyFilter(port);
    this.redoStack.applyFilter(port);
  }
  public void dump() {
    System.out.println("undos = " + this.undoStack);
    System.out.println("redos = " + this.redoStack);
  }
}
