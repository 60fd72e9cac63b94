package app.editor;

/**
 * A handle shown over a port: a control component placed where its Locatable says.
 */
public interface HandleNode {

	Container getComponent();
}
