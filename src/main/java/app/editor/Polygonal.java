package app.editor;

/**
 * A step that makes a regular polygon (PolygonMP): its vertices and sides come from its centre
 * and first vertex.
 */
public interface Polygonal {
}
