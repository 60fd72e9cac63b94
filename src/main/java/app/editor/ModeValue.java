package app.editor;

/**
 * The kernel's current mode: setting a tool here makes it the kernel's current tool.
 */
public class ModeValue extends ValueHolder {

	private final ElementFactory kernel;

	public ModeValue(String name, boolean notifyAlways, ElementFactory kernel) {
		super(name, notifyAlways);
		this.kernel = kernel;
	}

	@Override
	public void setValue(Object value) {
		super.setValue(value);
		kernel.adoptTool(this);
	}
}
