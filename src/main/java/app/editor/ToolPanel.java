/*
 * Interface for a titled panel that can expand or collapse and that holds, lays out and clears
 * containers.
 */
package app.editor;

public interface ToolPanel extends PanelBase
{
	String getTitle();
	
	void setExpanded(boolean tf);

	int getComponentCount();

	void addContainer(Container c);

	void layoutComponents();

	void clearComponents();

	boolean isExpanded();
}
