/*
 * Holds one application window's kernel, element factory and dialog window as three references,
 * each set on its own with no checks. toString prints them in host, window, kernel order.
 */
package app.editor;

public class ApplicationWindowState
{
	private Kernel kernel;
	private ElementFactory host;
	private DialogWindow2 window;
	public Kernel getKernel()
	{
		return kernel;
	}

	public ElementFactory getHost()
	{
		return host;
	}

	public void setHost(ElementFactory host)
	{
		this.host = host;
	}

	public void setKernel(Kernel kernel)
	{
		this.kernel = kernel;
	}

	public void setWindow(DialogWindow2 window)
	{
		this.window = window;
	}

	public DialogWindow2 getWindow()
	{
		return window;
	}

	@Override
	public String toString()
	{
		return "ApplicationWindow["+host+","+window+","+kernel+"]";
	}
}
