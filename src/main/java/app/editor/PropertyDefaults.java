/*
 * A static hook for applying defaults to a Properties object; its body is empty, so props is left
 * unchanged.
 */
package app.editor;

import java.util.Properties;

public class PropertyDefaults
{
	public static final void applyDefaults(Properties props)
	{
	}
}
