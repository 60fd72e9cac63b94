/*
 * Interface that takes state codes to set or clear, an enabled flag and a handler.
 */
package app.editor;

public interface StateSink extends Notifier
{
	void setState(int code);
	void clearState(int code);
	void setEnabled(boolean code);
	void setHandler(StateHandler handler);
}
