package app.editor;

/**
 * A component whose height depends on the width it gets, because its content wraps into rows
 * (PortLayout asks it instead of taking its preferred height).
 */
public interface WrappingComponent {

	/**
	 * The height the component needs when it is laid out at the given width, insets included.
	 */
	int heightFor(int width);
}
