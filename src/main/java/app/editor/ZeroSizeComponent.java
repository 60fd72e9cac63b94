package app.editor;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Title: ZeroSizeComponent <br>
 * Description: A component whose size is always zero. It is used for fillers in
 * the EasyLayout gui layout manager
 */

public class ZeroSizeComponent extends Component implements Filler {

	/**
	 * One shared instance is returned to every caller, so callers must not modify it.
	 */
	private static final Dimension ZERO = new Dimension(0, 0);

	@Override
	public Dimension getPreferredSize() {
		return ZERO;
	}
}
