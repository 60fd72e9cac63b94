package app.editor;

/**
 * An entry of a RingQueue.
 */
public interface QueueEntry {
}
