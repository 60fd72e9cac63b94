/*
 * A ModelSource holding one placeholder model created with each holder.
 */
package app.editor;

public class SettingsHolder implements ModelSource {
	public Placeholder model = new PlaceholderImpl();

}
