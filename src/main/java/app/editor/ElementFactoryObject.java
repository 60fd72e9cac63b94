package app.editor;

/**
 * What makes the element behaviours of one prototype class (its static FACTORY): a new one working
 * in the given context, with the given parameters and the texts written after the element names
 * (null when none were written).
 */
public interface ElementFactoryObject {

	ElementPrototype create(KernelContext context, Parameters parameters, String[] args);
}
