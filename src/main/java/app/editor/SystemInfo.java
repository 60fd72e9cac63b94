package app.editor;

/**
 * Facts about the Java runtime: oldSwing is set on runtimes before 1.4, whose Swing lacks what
 * EasyLayout uses for components.
 */
public class SystemInfo {

	public static final boolean oldSwing = System.getProperty("java.specification.version", "1.4").startsWith("1.")
			&& System.getProperty("java.specification.version").compareTo("1.4") < 0;
}
