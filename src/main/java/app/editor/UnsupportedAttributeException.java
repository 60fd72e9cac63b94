package app.editor;

/**
 * An attribute id that the node does not have. The context is stored but does not appear in
 * toString.
 */
public class UnsupportedAttributeException extends EvaluationException {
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
