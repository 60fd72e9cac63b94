/*
 * Element view that adds nothing of its own and passes its arguments to ElementView with the port
 * first.
 */
package app.editor;

import de.telnetec.geometry.PGElement;

public class SimpleElement extends ElementView
{
  public SimpleElement(PGElement element, Kernel port)
  {
    super(port, element);
  }
}
