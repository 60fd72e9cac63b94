/*
 * A Text element whose changes are pushed into its operation, which must be an EditableText:
 * setting text fills both its text and edit text, setting width sets the size, and both then
 * refresh the operation.
 */
package app.editor;

import de.telnetec.algorithms.EditableText;
import de.telnetec.math.Complex;

public class TextLabel2 extends Text
{ 
  public TextLabel2(ElementFactory factory)
  {
    super(factory);   
  }
  
  @Override
  public BaseElement accept(HandleFactory visitor)
  {
    return visitor.create(this);
  }

  @Override
  public void setText(String text)
  {
    this.text = text;
    ((EditableText)operation).setText(text);
    ((EditableText)operation).setEditText(text);
    ((EditableText)operation).refresh();
  }

  @Override
  public void setWidth(Complex width)
  {
    setSize((int)width.re);
    ((EditableText)operation).refresh();
  }  
}
