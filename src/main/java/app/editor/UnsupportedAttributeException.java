package app.editor;

/**
 * Extends Throwable directly, so catch (Exception) does not catch it. The context is stored but
 * does not appear in toString.
 */
public class UnsupportedAttributeException extends java.lang.Throwable {
  private AttributedNode attribute;

  private BoundedItem handler;

  private AttributeValue context;

  public UnsupportedAttributeException(AttributedNode attribute, BoundedItem handler, AttributeValue context) {
    this.attribute = attribute;
    this.handler = handler;
    this.context = context;
  }

  @Override
  public String toString() {
    return "Unsupported Attribute: " + attribute + " cannot handle " + handler;
  }
}
