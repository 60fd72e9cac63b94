package app.editor;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The program's windows: each port a kernel adds to its scene gets a frame with the top toolbar,
 * the port, the bottom toolbar, the scripts' output and a status line showing the kernel's messages. Closing the last
 * frame ends the program.
 */
public class SessionManager {

	/** Attribute: whether a saved construction holds the top toolbar. */
	public static final BoundedItem saveToolbar = new EnumerationType(1, 1, 0, 300, new String[] { "false", "true" });

	private static SessionManager instance;

	private final Vector frames = new Vector();

	public static synchronized SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	/** One frame of a port and its kernel. */
	class PortFrame extends JFrame implements Observer {

		final ApplicationWindowState state = new ApplicationWindowState();

		final JPanel content = new JPanel(new PortLayout());

		final JLabel status = new JLabel(" ");

		PortFrame(Kernel port, final ElementFactory kernel) {
			super(kernel.getFileName());
			state.setHost(kernel);
			state.setKernel(port);
			kernel.messageChannel.addObserver(this);
			build();
			setContentPane(new JPanel(new BorderLayout()));
			getContentPane().add(content, BorderLayout.CENTER);
			JPanel south = new JPanel(new BorderLayout());
			JTextArea output = new JTextArea(((OperatorNode2) kernel.getPlugin(OperatorNode2.NAME)).getConsole().document, null, 4, 40);
			output.setEditable(false);
			south.add(new JScrollPane(output), BorderLayout.CENTER);
			south.add(status, BorderLayout.SOUTH);
			getContentPane().add(south, BorderLayout.SOUTH);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					kernel.messageChannel.deleteObserver(PortFrame.this);
					frames.remove(PortFrame.this);
					if (frames.isEmpty()) {
						System.exit(0);
					}
				}
			});
			pack();
		}

		void build() {
			content.removeAll();
			content.add("top", (java.awt.Component) ToolbarBuilder.buildToolbar("top", state));
			content.add("port", state.getKernel());
			content.add("bottom", (java.awt.Component) ToolbarBuilder.buildToolbar("bottom", state));
			content.revalidate();
		}

		public void update(Observable o, Object message) {
			status.setText(message == null ? " " : message.toString());
		}
	}

	public void addPort(Kernel port, ElementFactory kernel) {
		PortFrame f = new PortFrame(port, kernel);
		frames.add(f);
		f.setVisible(true);
	}

	/** Rebuilds the toolbars of every frame, e.g. after the mode set or the language changed. */
	public void refresh() {
		for (int i = 0; i < frames.size(); i++) {
			((PortFrame) frames.get(i)).build();
		}
	}

	public void modeChanged(ElementFactory kernel) {
		refresh();
	}

	public Object evaluate(BoundedItem key, Renderer context) throws UnsupportedAttributeException {
		if (key == saveToolbar) {
			return Boolean.valueOf(Settings.get("save.toolbar", "false"));
		}
		throw new UnsupportedAttributeException(null, key, null);
	}
}
