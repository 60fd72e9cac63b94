/*
 * Implemented by objects that can hand out the Plugin that serves as their compiler.
 */
package app.editor;

public interface Compilable {

    Plugin getCompiler();

}
