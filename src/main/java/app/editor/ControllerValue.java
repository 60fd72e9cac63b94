package app.editor;

/**
 * A value holder for a controller that can be switched off; while disabled, setting it is ignored.
 */
public class ControllerValue extends ValueHolder {

	public boolean enabled;

	public ControllerValue(String name, boolean notifyAlways, boolean enabled) {
		super(name, notifyAlways);
		this.enabled = enabled;
	}

	@Override
	public void setValue(Object value) {
		if (enabled) {
			super.setValue(value);
		}
	}
}
