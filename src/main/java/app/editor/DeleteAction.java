/*
 * Re-adds a group of deleted elements to the document as an undoable command, and its inverse
 * removes the same elements again. Each entry pairs an element with the name it should get back.
 * execute restores each name, prepares the element in the scene, adds it and reattaches its
 * animation, then refreshes and notifies listeners once.
 */
package app.editor;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

public class DeleteAction extends Command
{
  private Vector elements;
  private ElementFactory doc;

  /**
   * Pairs each element with the name at the same index, so names must hold at least as many
   * entries as elements or elementAt throws.
   */
  public DeleteAction(ElementFactory doc, Vector elements, Vector names)
  {
    this.elements = new Vector(elements.size());
    for (int i = 0; i < elements.size(); i++) {
      this.elements.addElement(new NamedElement(
        (String)names.elementAt(i), (PGElement)elements.elementAt(i)));
    }
    this.doc = doc;
  }

  /**
   * Keeps the given vector as is; execute casts its entries to NamedElement, so it must hold only
   * those.
   */
  public DeleteAction(ElementFactory doc, Vector elements) {
    this.elements = elements;
    this.doc = doc;
  }

  @Override
  public boolean execute() {
    int count = this.elements.size();
    // An empty list adds nothing and reports false.
    if (count == 0) return false;

    for (int i = 0; i < count; i++) {
      NamedElement entry = (NamedElement)this.elements.elementAt(i);
      ((PGElement)entry.element).name = entry.name;
      System.out.println("add " + entry.element);
      this.doc.scene.prepare(entry.element);
      this.doc.addElement((PGElement)entry.element);

      Object animation = entry.element.getAttachment();
      if (animation != null) {
        this.doc.viewPort.attach(animation);
      }
    }
    // Refresh and notification run once after the whole loop, not once per element.
    this.doc.elements.refreshAll();
    this.doc.notifyListeners();

    return true;
  }

  @Override
  public Command inverse() {
    Vector removed = new Vector(this.elements.size());
    for (int i = 0; i < this.elements.size(); i++) {
      NamedElement entry = (NamedElement)this.elements.elementAt(i);
      removed.addElement(entry.element);
      System.out.println(entry.element);
    }
    System.out.println("===========");
    // The inverse removes exactly the elements this command adds, without their names.
    return new RemoveElementsAction(this.doc, removed);
  }

  @Override
  public String toString() {
    return "Deleted: " + this.elements;
  }

  @Override
  public void postDelete() {
    Dispatcher.post(new RestoreEvent(this.doc, this.elements));
  }
}
