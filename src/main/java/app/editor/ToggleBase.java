/*
 * An abstract icon base that adds visible, locked and enabled flags, starting as true, false and
 * true.
 */
package app.editor;

public abstract class ToggleBase extends IconBase
{
	public boolean visible = true;
	public boolean locked = false;
	public boolean enabled = true;
}
