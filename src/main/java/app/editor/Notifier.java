package app.editor;

/**
 * Declares no methods; a type that implements it (StateSink) is one that is told of changes.
 */
public interface Notifier {
}
