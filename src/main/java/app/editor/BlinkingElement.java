/*
 * An element whose blink does something only while the kernel is animating: it flashes the
 * highlighter blue with a duration of 250 and adds one to the kernel's blinkCount. FACTORY builds
 * it and ignores the macro argument.
 */
package app.editor;

import java.awt.Color;

public class BlinkingElement extends ElementPrototype {

	public static final ElementFactoryObject FACTORY = new ElementFactoryObject() {
		public ElementPrototype create(KernelContext ktx, Parameters param, String[] macro) {
			return new BlinkingElement(ktx, param);
		}
	};

	public BlinkingElement(KernelContext ktx, Parameters param)
	{
		super(ktx, param);
	}

	@Override
	public void blink()
	{
		if (this.kernel.isAnimating()) {
			this.kernel.highlighter.flash(Color.blue, 250L);
			this.kernel.blinkCount += 1;
		}
	}
}
