package app.editor;

/**
 * Model source whose public model starts as a PlaceholderImpl and can be replaced.
 */
public class SettingsHolder implements ModelSource {
	public Model model = new PlaceholderImpl();

}
