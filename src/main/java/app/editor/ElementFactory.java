/*
 * Central editing kernel, one per id: each instance puts itself in the static kernels table and
 * owns the scene (a Drawing), its windows and ports, the undo queue, the colour scheme, the
 * animation controller and the script assignments, and offers them to construction scripts as
 * setters such as setColor or appendScript. Geometric steps enter through the applyOperation
 * family, which runs an Operation's initialize, compute and finish and passes the chosen output to
 * addElement, where it is merged with a matching scene element, given an id, shown in the windows
 * and recorded for undo. Scene, palette and reset listeners ask for repaints through
 * refresher.schedule(this), while commit leaves an update pending that flush later runs through
 * the Draw scripts before repainting. writeState prints the kernel's state back out as script
 * calls, and evaluate and evaluateInto read and set the mode, language, menu-set and algorithm
 * menus by attribute id.
 */
package app.editor;

import de.telnetec.CindyApplet;
import de.telnetec.actions.CreateGraphAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.DrawMode;
import de.telnetec.ports.TextPort;

import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.io.PrintWriter;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;

public class ElementFactory implements AttributedNode, DrawingListener {

    /**
     * Logger shared by every kernel; it carries the debug traces and the error logged when a
     * kernel id is already taken.
     */
    private static final SingletonHolder log = SingletonHolder.getInstance("de.telnetec.ports.Dispatcher");

    public ViewPort viewPort;

    /**
     * Animation state and speed. initViews makes it only while it is null, so the same object is
     * kept across resets.
     */
    public AnimationCollection ticker;

    private String scriptName;

    private String scriptTitle;

    private String scriptCompiler;

    private HashMap pluginsByName;

    private ArrayList plugins;

    public double scale;

    /**
     * Last position passed to setTranslation. compareX, compareY, getViewX and getViewY all
     * measure against it, and the last two call normalize on it directly rather than on a copy.
     */
    private Vec   lastPosition = new Vec();

    /**
     * Port from the last setTranslation. compareX and compareY convert through it, so they need
     * setTranslation to have run first.
     */
    private Kernel activePort;

    /**
     * Applets that show this kernel. removeApplet disposes the kernel once the last of them
     * leaves.
     */
    private Vector applets = new Vector();

    /**
     * Read from the settings at construction. setToolbarId with store set writes back to the same
     * key this default comes from.
     */
    private String topToolbarId =
        Settings.get("cinderella.curtoolbarident.top", "default");

    private String bottomToolbarId =
        Settings.get("cinderella.curtoolbarident.bottom", "port");

    /**
     * Top toolbar id that was in use before an algorithm switched to the algorithm toolbar; it is
     * restored when the algorithm menu is set to the empty entry.
     */
    private String topToolbarIdBeforeAlgorithm;

    public AppletContext appletContext;

    public Point origin = new Point(100, 100);

    public MoveModeController animationManager;

    public EventManager eventManager;

    public Drawing scene;

    /** The scene, under the name a locus (Locus) uses for it: the construction it traces. */
    public Drawing construction;

    public WindowSet elements;

    public Overlay overlay;

    public PhysMeterPanel selectionState;

    public UndoManager commandQueue;

    public ColorScheme palette;

    public IdGenerator idGenerator;

    private EditState state;

    public MenuBuilder menus;

    public Renderer evalContext = new Renderer();

    /**
     * DrawingObserver list, told of added and removed elements and of scene changes. setAlgorithm
     * adds the current GraphAlgorithm here and removes the old one.
     */
    private Vector observers = new Vector();

    public String kernelId;

    /**
     * Tools named in the dispatcher.altmodes setting. Their translated names fill both mode menus,
     * and evaluateInto matches a chosen name back to its tool.
     */
    private MenuEntry[] altModes;
    
	private GraphAlgorithm currentAlgorithm;
	
	/**
	 * AlgorithmListener instances, told of the new algorithm at the end of every setAlgorithm
	 * call.
	 */
	private LinkedList updateListeners = new LinkedList();

    public EditTool currentTool;

    public int stateCode;

    public ValueHolder messageChannel;
    
    /**
     * Primary, secondary and tertiary modes. The constructor starts all three on the Move tool,
     * and evaluateInto sets the secondary and tertiary ones from the mode menus.
     */
    public ModeValue modeSetting = new ModeValue("mode", true, this);

    public ValueHolder secondaryMode = 
        new ValueHolder("mode2", true);

    public ValueHolder tertiaryMode = 
        new ValueHolder("mode3", true);

    public ControllerValue animationController = 
        new ControllerValue("animcontroller", true, true);

    public static boolean verbose = false;

    /**
     * Set by endScript when it loads the customActionScripts section; updateMode then reloads the
     * whole UI instead of only scheduling a repaint.
     */
    private boolean customActionsDirty;

    public boolean enabled = true;

    public ScriptAssignments assignments;

    /** Counts the resets of the construction; a script's strip chart (GraphPlot) starts afresh when it changes. */
    public int updateCount;

    /**
     * Ids of ports that onObjectAdded saw while no SessionManager existed.
     */
    public ArrayList pendingPorts = new ArrayList();

    private StyleSettings style;

    public boolean ready;

    public ChatWindow hoverState;

    /** The hardware blocks of the kernel (its board, DrawingCanvas). */
    public final BlockRegistry registry = new BlockRegistry();
    
    public DrawMode drawMode = new DrawMode();
    
    
    /**
     * Every live kernel by id. The constructor fills it, dispose removes a kernel's entry, and
     * getKernel and generateId look ids up in it.
     */
    public static final java.util.Hashtable kernels = new Hashtable(3, 0.75f);

    /**
     * One refresher shared by all kernels; schedule(this) is how every change in this class asks
     * for a repaint.
     */
    public static Refresher refresher = new Refresher();

    public MenuEntry helpMenuItems[];

    public MenuEntry fileMenuItems[];

    public MenuEntry editMenuItems[];

    public MenuEntry menuItems[];

    public EditState getState() {
        return state;
    }

    public void setState(EditState state) {
        this.state = state;
    }

    /**
     * Makes the holder's value the current tool and activates it, but only when that value is an
     * EditTool; null or any other value leaves the current tool unchanged.
     */
    public void adoptTool(ValueHolder cindyApplet) {

        if (cindyApplet.getValue() != null
            && (cindyApplet.getValue() instanceof EditTool)) {
            this.currentTool = (EditTool) cindyApplet.getValue();
            this.currentTool.activate();
        }

    }

    public ElementFactory(String kernelId) {

        this.kernelId = kernelId;

        // A duplicate id is logged with an exception attached, but construction carries on, and
        // the put below replaces the older kernel in the table.
        if (kernels.get(kernelId) != null) {
            log.error(
                "kernelID " + kernelId + " is in use!",
                new IllegalAccessException(this.kernelId));
        }

        this.scene = new Drawing();
        // construction and scene are the same Drawing, so a locus sees every change made through
        // scene.
        this.construction = this.scene;
        // Shape and attribute changes in the scene only schedule a repaint; the refresh itself
        // runs later through the shared refresher.
        this.scene.addChangeListener(new ChangeListener() {
            public void shapeChanged() {
                refresher.schedule(ElementFactory.this);

            }

            public void attributeChanged(BoundedItem changedAttribute) {
                refresher.schedule(ElementFactory.this);
            }
        });
        this.scene.addDrawingListener((DrawingListener)this);

        // From here on, getKernel(kernelId) returns this instance instead of making a new one.
        kernels.put(kernelId, this);

        commandQueue = new UndoManager(this);

        this.elements = new WindowSet();

        this.state = new EditState(this);

        palette = new ColorScheme();
        
        palette.addObserver(new Observer(){

			public void update(Observable arg0, Object arg1) {
				refresher.schedule(ElementFactory.this);
			}});
         
        if (this.plugins != null)
            this.plugins.clear();
        this.plugins = null;

        if (this.pluginsByName != null)
            this.pluginsByName.clear();
        this.pluginsByName = null;

        this.idGenerator = new IdGenerator(this);

        this.eventManager = new EventManager(this);

        this.menus = new MenuBuilder(this);

        this.messageChannel = new ValueHolder("message");

	this.addInitListener(new ResetListener() {
		public void kernelReset(ElementFactory kernel) {
			refresher.schedule(ElementFactory.this);
		}
	});
	
        // All three modes start on the Move tool made by the menu builder, so menus must exist
        // before this point.
        Tool prepareTool = this.menus.createTool("modes.Move()", null);

        this.modeSetting.setValue(prepareTool);
        this.secondaryMode.setValue(prepareTool);
        this.tertiaryMode.setValue(prepareTool);

		// The controller must exist before initViews, which binds it to the ticker's state and
		// speed and adds the view port to it.
		this.animationManager = new MoveModeController(this);

        this.initViews();

        // Built after initViews, so the view port and ticker placed in it are the ones just made;
        // getChildren returns this array.
        this.components =
            new AttributedNode[] { this.viewPort, this.animationManager,
                this.ticker, this.idGenerator, this.palette };

        this.menuEntries = new Vector();

        // The ids 54, 55, 162, 163 and 228 in the menus below are the same ones evaluate and
        // evaluateInto switch on.
        this.altModes =
            this.menus.createItems(Settings.get("dispatcher.altmodes"), false);
        String modeNames[] = new String[this.altModes.length];
        for (int i = 0; i < altModes.length; i++) {
            modeNames[i] = Translations.translate(this.altModes[i].getName());
        }
        this.modeMenu = new EnumerationType(11, 2, 0, 54, modeNames);
        this.altModeMenu = new EnumerationType(11, 2, 0, 55, modeNames);
        String languages = Settings.get("cinderella.languages");
        // The language menu exists only when a language list is set and is not exactly "en". Each
        // comma-separated code becomes "locale." plus the code, so "en,de" gives "locale.en" and
        // "locale.de", the same form evaluate returns and evaluateInto matches.
        if (languages != null && !languages.equals("en")) {
            Vector langs = new Vector();
            StringTokenizer st = new StringTokenizer(languages, ",");
            while (st.hasMoreTokens()) {
                langs.add("locale."+st.nextToken());
            }
            String names[] = (String[]) langs.toArray(new String[langs.size()]);
            this.languageMenu = new EnumerationType(11, 1, 0, 162, names);
            this.menuEntries.add(languageMenu);
        }
        
        Vector menuNames = MenuDefinitions.list();
        String names[] = 
            (String[])menuNames.toArray(new String[menuNames.size()]);
        this.menuSetMenu = new EnumerationType(11, 2, 0, 163, names);

        Vector algorithms = CreateGraphAlgorithm.listAlgorithms();
        // An empty first entry stands for no algorithm: evaluate returns "" when none is set, and
        // evaluateInto clears the algorithm when it receives "".
        algorithms.add(0,"");
        String algorithmNames[] = (String[])algorithms.toArray(new String[algorithms.size()]);
        this.algorithmMenu = new EnumerationType(16, 1, 5, 228, algorithmNames);
        
        this.menuEntries.add(menuSetMenu);
        this.menuEntries.add(modeMenu);
        this.menuEntries.add(altModeMenu);
        this.menuEntries.add(algorithmMenu);
    }

    /**
     * Makes the plugin list and the name map on first use, then loads the plugins; getPlugin calls
     * this only while pluginsByName is null.
     */
    private void initPlugins() {
        if (this.pluginsByName == null) {
            this.pluginsByName = new HashMap(5);
            this.plugins = new ArrayList(5);
        }

        this.reloadPlugins();
    }

    /**
     * Unloads whatever is in the list, appends the base operators and, unless the settings are
     * restricted, the array, Cdy and Python languages, then loads each entry and maps it by name.
     * A later plugin with the same name replaces the earlier one in the map.
     */
    private void reloadPlugins() {
        Iterator it = this.plugins.iterator();
        while (it.hasNext()) {
            Plugin plugin = (Plugin)it.next();
            plugin.unload();
        }

        Plugin baseOps = new OperatorNode2();
        this.plugins.add(baseOps);

        if (!Settings.isRestricted()) 
        {
            ArrayOperators arrayOps = new ArrayOperators();
            this.plugins.add(arrayOps);

            CdyLanguage cdyLang = new CdyLanguage();
            this.plugins.add(cdyLang);

            this.plugins.add(new PythonLanguage());
        }

        it = this.plugins.iterator();
        while (it.hasNext()) {
            Plugin plugin = (Plugin)it.next();
            plugin.load(this);

            this.pluginsByName.put(plugin.getName(), plugin);
        }
    }

    private AttributedNode components[];

    public AttributedNode[] getChildren() {
        return this.components;
    }

    public void setAttribute(ScriptValue key, ScriptValue value) {
        AttributeAccessor.loadAttribute(this, key, value);
    }

    public void setProperty(String propertyKey, String propertyValue) {
        AttributeAccessor.loadAttribute(this, propertyKey, propertyValue);
    }

    private ListenerList eventListeners = new ListenerList();

    public void removeListener(ChangeListener eventHandler) {
        this.eventListeners.remove(eventHandler);
    }

    public void addListener(ChangeListener eventHandler) {
        this.eventListeners.add(eventHandler);
    }

    /**
     * Reads a menu attribute by id. 54 and 55 give the translated name of the tertiary and
     * secondary mode tool, 162 the current locale after "locale." (a locale printing as de gives
     * "locale.de"), 163 the translated menu-set name, and 228 the algorithm name or "" for none.
     * Any other id throws.
     */
    public Object evaluate(BoundedItem evalAttr, Renderer evalContext)
        throws UnsupportedAttributeException {
        switch (evalAttr.getId()) {
        case 54 :
            return Translations.translate(((Tool) this.tertiaryMode.getValue()).getName());
        case 55 :
            return Translations.translate(((Tool) this.secondaryMode.getValue()).getName());
        case 162 :
            return "locale."+Translations.getLocale().toString();
        case 163:
            return Translations.translate(Settings.get("cinderella.menuname"));
        case 228:
	    if(this.currentAlgorithm == null) {
		return "";
	    } else {
		return this.currentAlgorithm.getName();
	    }
        default :
            throw new UnsupportedAttributeException(this, evalAttr, null);
        }
    }

    private Vector menuEntries;

    public Vector getAttributeList() {
        return this.menuEntries;
    }

    
    /**
     * Applies a value chosen in one of the menus by matching it against the forms evaluate
     * produces. For ids 54, 55, 162 and 163, a string that matches nothing changes nothing.
     */
    public void evaluateInto(BoundedItem evalAttr, AttributeValue value)
	throws EvaluationException2, UnsupportedAttributeException {
		switch (evalAttr.getId()) {
		case 54 :
			// Scans the alternate modes for the one whose translated name equals the menu text.
			// The first match becomes the tertiary mode, and the session is told of the change.
			String key = value.getString();
			MenuEntry[] modeList = altModes;
			for (int i = 0, n = modeList.length; i < n; i++) {
				MenuEntry m = modeList[i];
				if (Translations.translate(m.getName()).equals(key)) {
					tertiaryMode.setValue(m.tool);
					SessionManager.getInstance().modeChanged(this);
					break;
				}
			}
			break;
		case 55 :
			key = value.getString();
			modeList = altModes;
			for (int i = 0, n = modeList.length; i < n; i++) {
				MenuEntry m = modeList[i];
				if (Translations.translate(m.getName()).equals(key)) {
					secondaryMode.setValue(m.tool);
					SessionManager.getInstance().modeChanged(this);
					break;
				}
			}
			break;
		case 162 :
			StringTokenizer translations =
				new StringTokenizer(Settings.get("cinderella.languages"), ",");
			while (translations.hasMoreTokens()) {
				String t = translations.nextToken();
				// A token t matches when "locale." plus t equals the value. The locale is then set
				// and stored in the settings, and the session and UI are reloaded so every label
				// is translated again.
				if ("locale.".concat(t).equals(value.getString())) {
					Locale l = Translations.parseLocale(t);
					Translations.setLocale(l);
					Settings.put("cinderella.locale", l.toString());
					Settings.put("ensureLocale", Translations.message(
						"aboutMessage"));
					SessionManager.getInstance().refresh();
					UiReloader.reload();
					break;
				}
			}
			break;
		case 163:
			Vector names = MenuDefinitions.list();
			for (int i = 0, n = names.size(); i < n; i++) {
				String t = (String) names.elementAt(i);
				if (t.equals(value.getString())) {
					// The stored menu name drops the last five characters of the listed name, so a
					// listed name of 12 characters stores its first 7. The loop has no break, so
					// each equal entry reloads the UI.
					Settings.put("cinderella.menuname",
							t.substring(0, t.length() - 5));
					UiReloader.reload();
				}
			}
			break;
		// An empty name clears the algorithm and restores the top toolbar id in use before an
		// algorithm was chosen, else the one read from the settings. Any other name creates that
		// algorithm and switches the top toolbar, storing the new id.
		case 228:
			String algoName = value.getString();
			if(algoName.equals("")) { //no algorithm
				setAlgorithm((GraphAlgorithm)null);
		        setToolbarId("top", topToolbarIdBeforeAlgorithm != null ? topToolbarIdBeforeAlgorithm : Settings.get("cinderella.curtoolbarident.top"), true);
			} else {
				// The old id is kept only when the top toolbar is not already the algorithm one,
				// so switching from one algorithm to another still restores the toolbar used
				// before the first.
				if (!"magic.graphalgorithm".equals(topToolbarId)) topToolbarIdBeforeAlgorithm = topToolbarId;
				setAlgorithm(CreateGraphAlgorithm.create(algoName));
			    setToolbarId("top", "magic.graphalgorithm", true);
			}
			// The session may be absent, so it is refreshed only when present; the repaint is
			// scheduled in either case.
			SessionManager s = SessionManager.getInstance();
			if (s != null) {
				s.refresh();
			}
			refresher.schedule(this);

			break;
		default :
			throw new UnsupportedAttributeException(this, evalAttr, value);
		}
	}

    /** Shows the physics meter with formulas for its x, y and z channels (PhysMeterPanel.show). */
    public void showMeter(ScriptValue x, ScriptValue y, ScriptValue z) {
        PhysMeterPanel.show(this, x.text, y.text, z.text);
    }

    /**
     * Only an AnimatedPG element is attached to this kernel and handed to the animation
     * controller; any other value is ignored.
     */
    public void addAnimation(ScriptValue value) {
        if (value.element instanceof AnimatedPG) {
            value.element.attach(this);
            this.animationManager.addItem((AnimatedPG) value.element);
        }
    }

    /**
     * Makes a new view port on every call but makes the ticker only once, and reset calls this
     * again. The controller is bound to the ticker's state and speed, and the view port becomes
     * its current mode.
     */
    private void initViews() {
        this.viewPort = new ViewPort(this);

        this.viewPort.setKernel(this);

        this.viewPort.init();

        if (this.ticker == null) {
            this.ticker = new AnimationCollection(this);
        }

        this.ticker.attach(this);
        this.viewPort.register(this);

        this.animationManager.bind(new ModeEvent(this.ticker.animationState, this.ticker.animSpeed));
        this.animationManager.addItem((AnimatedPG) this.viewPort);
        this.animationManager.setCurrentMode(this.viewPort);
    }

    /**
     * Empties the view port, the animations and the controller's selection without discarding
     * them; reset and dispose both start from this.
     */
    private void clearCore() {
        this.viewPort.clear();

        this.ticker.clearAnimations();
        this.animationManager.clearSelection();
    }

    /**
     * Returns the kernel to an empty construction: the overlay is cleared, the animation state set
     * to 1, the reset counter raised, the scene and blocks emptied, and the edit state, colours,
     * undo queue and windows renewed, followed by new views and the init listeners.
     */
    public void reset() {
        if (overlay != null) {
            overlay.clear();
            overlay.repaint();
        }

        this.ticker.animationState.setValue(1);
        this.updateCount++;
        // a new construction is made in the plane until one of its bases is made active
        this.activeBasis = null;

        SessionManager session = SessionManager.getInstance();
        if (session != null) {
        }

        this.scene.clear();
        this.registry.clear();

        this.state = new EditState(this);
        // the colours start from the defaults, as at the program's start
        Color[] start = new ColorScheme().colorTable;
        for (int i = 0; i < start.length; i++) {
            palette.setColorAt(i, start[i]);
        }
        // The views are rebuilt only after the scene and undo queue are empty, and fireInit comes
        // after every other step, so listeners see the finished state.
        this.commandQueue.reset();
        this.elements.reset();
        KernelResources.getInstance(this).clear();
        this.clearCore();
        this.initViews();
        this.elements.attach(this);
        this.fireInit();
        
        refresher.schedule(this);
	}
	
    public ElementFactory() {
        this(generateId());
    }

    /**
     * Uses the current time in milliseconds as the id and repeats while a kernel holds it. A
     * second kernel made in the same millisecond therefore waits in the loop until the clock moves
     * on.
     */
    private static String generateId() {
        String id;

        do {
            id = "" + System.currentTimeMillis();
        } while (kernels.get(id) != null);

        return id;
    }

    private CindyApplet applet;

    public void setApplet(CindyApplet applet) {
        this.applet = applet;
    }

    /**
     * Needs setApplet to have been called first.
     */
    public synchronized void stopApplet() {
        applet.shutdown();
    }

    /**
     * Internal elements stay out of the windows and keep registered false, so addElement tries
     * again on a later add.
     */
    private void registerElement(PGElement element) {
        if (!element.internal) {
            this.elements.show(element, this);
            element.registered = true;
        }
    }

    /**
     * Gives the element an id, clears its mark and state, lets the scene prepare it, and tells the
     * windows it changed.
     */
    public void initElement(PGElement element) {
        element.assignId(this.idGenerator);
        element.coords.marked = false;
        element.coords.state = 0;
        this.scene.prepare(element);
        this.elements.notifyElementChanged(element);
    }

    /**
     * Runs an update left pending by commit (scripts, validation, repaint) before the windows are
     * activated; without a prior commit, only the activation happens.
     */
    public void flush() {
        this.flushPending();
        this.elements.activateAll();
    }

    public void addPort(Kernel port) {
        this.elements.add(port);
    }

    /**
     * Makes the geometry of that name the construction's (SceneWriter.setElementType: Euclidean,
     * Hyperbolic, Elliptic): the steps made from now on compute in it. A hyperbolic construction
     * is shown in a HyperbolicPort and an elliptic one in a SphericalPort, opened beside the
     * Euclidean view unless the kernel has one.
     */
    public void setElementType(String type) {
        // The geometry is set first, so it takes effect even when a matching port is already open.
        SceneWriter.setElementType(this, type);
        // For "Hyperbolic", portType is "HyperbolicPort". If a window's type name equals it, the
        // method returns; otherwise de.telnetec.ports.HyperbolicPort is made by name and opened.
        // For "Euclidean", portType is null, the loop does not run and no port is made.
        String portType = type.equals("Hyperbolic") ? "HyperbolicPort" : type.equals("Elliptic") ? "SphericalPort" : null;
        for (int i = 0; portType != null && i < this.elements.count(); i++) {
            if (this.elements.get(i).getTypeName().equals(portType)) {
                return;
            }
        }
        // createInstance returns null when the class is missing or cannot be made, and the
        // instanceof check then skips the opening.
        Object port = portType == null ? null : createInstance(portType, "de.telnetec.ports.");
        if (port instanceof Kernel) {
            ((Kernel) port).kernel = this;
            openPort((Kernel) port);
        }
    }

    /** Shows the port in a window of its own, draws into it and takes its mouse events. */
    public void openPort(Kernel port) {
        // Order matters: the port joins the window set, the scene learns of it, every scene
        // element is drawn into it, and only then does it receive mouse events.
        addPort(port);
        registerPort(port);
        renderPort(port);
        eventManager.attach(port);
    }

    /**
     * Tells each observer that the element left the scene under the name it had, then that the
     * scene changed; removeElement saves that name before unlinking.
     */
    private void notifyRename(PGElement element, String old) {
        for (int i = 0; i < this.observers.size(); i++) {
            DrawingObserver observer = (DrawingObserver) this.observers.elementAt(i);
            observer.elementRemoved(this.scene, element, old);
            observer.drawingChanged(this.scene);
        }
    }

    private void notifyElementAdded(PGElement element) {
        for (int i = 0; i < this.observers.size(); i++) {
            DrawingObserver observer = (DrawingObserver) this.observers.elementAt(i);
            observer.elementAdded(this.scene, element);
            observer.drawingChanged(this.scene);
        }
    }

    public void notifyListeners() {
        for (int i = 0; i < this.observers.size(); i++) {
            DrawingObserver observer = (DrawingObserver) this.observers.elementAt(i);
            observer.drawingChanged(this.scene);
        }
    }

    public void addObserver(DrawingObserver observer) {
        this.observers.add(observer);
    }

    public void removeObserver(DrawingObserver observer) {
        this.observers.remove(observer);
    }

    /**
     * The scene may hand back an element it already holds instead of the given one, and that
     * element is used from here on. An element outside a macro then takes the given coordinates if
     * it was in a macro, gets a fresh id if its id is 0, and, if not yet registered, is shown in
     * the windows and queued as pending, with each step recorded for undo.
     */
    public PGElement addElement(PGElement element) {
        log.debug("adding");
        log.debug(element);

        PGElement inDrawing = this.scene.add(element, this);

        if (element.getAttachment() != null) {
        }

        if (inDrawing != element) {
            inDrawing.reuse();
        }

        if (!element.isInMacro()) {
            // A match that only lived inside a macro becomes a real element: it takes the new
            // coordinates and leaves the macro, and both changes go to the undo queue.
            if (inDrawing.isInMacro()) {
                log.debug("was in inMacro");
                inDrawing.setCoords(element.coords);
                inDrawing.setInMacro(false);
                this.commandQueue.recordChange(inDrawing, null, inDrawing.coords);
                this.commandQueue.recordFlags(inDrawing, true, false);
            }

            if (inDrawing.coords.id == 0) {
                // u keeps the coordinates as they were before the id is set, so undo can restore
                // id 0.
                Coords u = new Coords(inDrawing.coords);
                inDrawing.coords.id = this.idGenerator.nextId();
                this.commandQueue.recordChange(inDrawing, u, inDrawing.coords);
            }

            if (!inDrawing.registered) {
                log.debug(inDrawing + " was not in ports");
                // While recording, a reused element keeps its own coordinates and is handed to the
                // recorder; otherwise it takes the new element's coordinates.
                boolean initMode = getState().isRecording() &&
                	(inDrawing != element);

                if (!initMode)
                    inDrawing.setCoords(element.coords);
                this.registerElement(inDrawing);

                this.commandQueue.pending.addElement(inDrawing);

                if (initMode) {
                    getState().record(inDrawing);
                }
            }
            // An element still on the shared default coordinates gets its own through assignId.
            if (inDrawing.coords == Coords.DEFAULT)
                inDrawing.assignId(this.idGenerator);
        }

        // Every result, whether in a macro or not, computes in the scene's context.
        inDrawing.operation.setContext(this.scene.getContext());

        // Observers hear only of elements that are truly new, not of reused matches.
        if (inDrawing == element)
            this.notifyElementAdded(inDrawing);

		if (viewPort != null)
            viewPort.update();
        return inDrawing;
    }

    /**
     * Pins the element's coordinates; nothing is recorded for undo here.
     */
    public void fixElement(PGElement droppedElement) {
        droppedElement.coords.setPinned(true);
    }

    /**
     * As in insertElement, the scene's result is attached to this kernel and queued as pending
     * only when it is the element passed in, not an existing match.
     */
    public PGElement duplicateElement(PGElement element) {
        PGElement original = this.scene.duplicate(element, this);
        original.attach(this);

        if (element == original)
            this.commandQueue.pending.addElement(original);
        return original;
    }

    public PGElement insertElement(PGElement element) {
        PGElement original = this.scene.insert(element, this);
        original.attach(this);

        if (element == original)
            this.commandQueue.pending.addElement(original);
        return original;
    }

    /**
     * Refuses with false when the edit state forbids removing the element, unless recording is on.
     * Otherwise the element is unlinked, its attachment detached from the view port, and it is
     * deactivated, unregistered and taken off the pending list. Only a non-derived element is
     * discarded from the scene; the windows and observers are then told.
     */
    public boolean removeElement(PGElement selectedElement) {
        if (!this.getState().canRemove(selectedElement)
            && !this.getState().isRecording()) {
            return false;
        }

        String name = selectedElement.name;

        this.scene.unlink(selectedElement, false);

        if (selectedElement.getAttachment() != null)
            this.viewPort.detach(
                selectedElement.getAttachment());
        selectedElement.setActive(false);
        // It leaves the selection, so that an undo brings it back unselected.
        selectedElement.selected = false;
        selectedElement.registered = false;

        this.commandQueue.pending.removeElement(selectedElement);
        if (!selectedElement.isDerived()) {
            this.scene.discard(selectedElement, this);
        }
        this.elements.detachElement(selectedElement);
        this.notifyRename(selectedElement, name);
        return true;
    }

    public void clearAll() {
        this.scene.clearAll();
        this.elements.flushAll();
    }

    public void resetScene() {
        this.scene.rebuild();
    }

    /**
     * Redraws every scene element into each window, then schedules a single repaint for all of
     * them.
     */
    public void reloadPorts() {
        for (int i = 0; i < this.elements.count(); i++) {
            Kernel port = this.elements.get(i);
            this.renderPort(port);
        }
        refresher.schedule(this);
    }

    public void renderPort(Kernel port) {
        Iterator it = this.scene.elementList.iterator();
        while (it.hasNext()) {
            PGElement element = (PGElement) it.next();
            this.renderElementTo(element, port);
        }
        // Text ports need an explicit refresh after their elements are added.
        if (port instanceof TextPort) {
            ((TextPort)port).refresh();
        }
    }

    public void renderElementTo(PGElement element, Kernel port) {
        // An element is drawn when it is registered or outside a macro, so macro internals stay
        // hidden unless already registered. Drawing it marks it registered.
        boolean unregistered = !element.isInMacro();

        if (element.registered || unregistered) {
            port.prepare(element);
            port.add(element, this);
            element.registered = true;
        }
    }

    /**
     * Closes the port before dropping it from the undo queue and the window set.
     */
    public void closePort(Kernel port) {
        log.debug("Closing port " + port);
        port.close();

        this.commandQueue.removePort(port);
        this.elements.remove(port);
    }

    /**
     * Busy while the scene says so or an active overlay is open; a missing overlay counts as idle.
     */
    public boolean isBusy() {
        return this.scene.busy
            || (this.overlay != null && this.overlay.isActive());
    }

    public void writeAssignments(PrintWriter pw) {
        // Writes nothing when no script has ever been added.
        if (assignments != null) {
            assignments.write(pw);
        }
    }
    
    /**
     * The Complex arguments come from construction scripts; only their real parts count, cut to
     * int. setColor(3, 255.9, 0, 0) sets entry 3 to (255, 0, 0). Color rejects components outside
     * 0 to 255 with an IllegalArgumentException.
     */
    public void setColor(
        Complex hue,
        Complex r,
        Complex g,
        Complex b) {
        palette.setColorAt((int) hue.re,
        new Color((int) r.re, (int) g.re,
            (int) b.re));
    }

    public void setBackgroundColor(Complex r, Complex g, Complex b) {
        palette.setBackground(new Color((int) r.re,(int) g.re, (int) b.re));
	}
    public void setBlackColor(Complex r, Complex g, Complex b) {
        palette.setBlackColor(new Color((int) r.re, (int) g.re, (int) b.re));
    }
    
	public void setHighlightColor(Complex r, Complex g, Complex b) {
        palette.setSelectionColor(new Color((int) r.re, (int) g.re, (int) b.re));
    }

    /**
     * Writes the kernel as script lines in replay order: the geometry, the three special colours,
     * the palette entries that differ from the defaults, the algorithm, the top toolbar if the
     * session asks for it, every port, and finally the block registry.
     */
    public void writeState(PrintWriter writer) {
        SceneWriter sceneWriter = new SceneWriter(writer);
        // a construction in another geometry names it first, before its steps (setElementType)
        for (Object o : scene.document) if (o instanceof ModeKind) writer.println("kernel.setElementType(\"" + o.getClass().getSimpleName() + "\");");
        sceneWriter.writeColor( "kernel.setBackgroundColor",
            palette.getBackground());

        sceneWriter.writeColor( "kernel.setBlackColor",
            palette.getBlack());

        sceneWriter.writeColor( "kernel.setHighlightColor",
            palette.getSelectionColor());

        // Entries 0 to 21 are compared with the default palette and only those that differ are
        // written, so a file replays onto the default colours.
        for (int i = 0; i < 22; i++) {
            if (!palette.colorTable[i].equals(ColorScheme.palette[i])) {
                sceneWriter.writeIndexedColor(
                    "kernel.setColor", i, palette.colorTable[i]);
            }
        }

        if (getAlgorithm() != null) {
        	sceneWriter.beginObject("object", getAlgorithm().getClass().getName());
            getAlgorithm().write(sceneWriter);
            sceneWriter.endObject();
        }

        // the top toolbar is only written when the session asks for it
        Object saveToolbar = Boolean.FALSE;
        // If the session does not support the attribute, the default false stands and no toolbar
        // is written.
        try {
            saveToolbar = SessionManager.getInstance().evaluate(SessionManager.saveToolbar, (Renderer) null);
        } catch (UnsupportedAttributeException e) {
        }
        if ((Boolean) saveToolbar) {
            ToolbarBuilder.writeToolbarScript(writer, "top", getToolbarId("top"), this);
        }
        
        for (int i = 0; i < this.elements.count(); i++) {
            Kernel port = this.elements.get(i);
            sceneWriter.beginObject("port", port.getTypeName());
            port.write(sceneWriter);
            sceneWriter.endObject();
        }
        registry.write(writer);
    }
    
    public void loadToolbar(Complex num, ScriptValue top, ScriptValue bot) {
        // The real part of num, cut to int, is the toolbar number passed on with the top and
        // bottom texts.
        int n = (int)num.getReal();
        ToolbarBuilder.saveLoadedToolbar(this, n, top.text, bot.text);
    }
    
    /**
     * Shows a message in the kernel's chat window and opens it: own is true for a message sent
     * from here, false for another's.
     */
    public void chatMessage(String text, boolean own) {
        ChatWindow.open(this).appendMessage(text, own);
    }

    public void loadMetaToolbar(ScriptValue top, ScriptValue bot) {
        // top.text is taken as the toolbar name ("top" or "bottom") and bot.text as its id, stored
        // in the settings; any other name makes setToolbarId throw.
        setToolbarId(top.text, bot.text, true);
    }
    
    /**
     * Loads the class defaultPackage plus className by name and calls its no-argument constructor.
     * A missing class is logged as a warning and a failed construction has its stack trace
     * printed; in both cases null is returned.
     */
    public static Object createInstance(String className, String defaultPackage) {
        log.debug(className);

        Object instance = null;

        try {
            Class c = Class.forName(defaultPackage.concat(className));
            try {
                instance = c.newInstance();
            } catch (InstantiationException ie) {
                ie.printStackTrace();
            } catch (IllegalAccessException ie) {
                ie.printStackTrace();
            }
        } catch (ClassNotFoundException cnfe) {
            log.warn("Did not find instance for " + className, cnfe);
        }

        return instance;
    }
    
    public void showStatus2(String msg) {
        // The message channel takes the text unless it is null or the settings are restricted.
        // Otherwise the applet's status line is used if there is an applet, and if not, the text
        // is dropped.
        if (messageChannel != null && !Settings.isRestricted()) {
            messageChannel.setValue(msg);
        } else if (this.applet != null) 
        {
            applet.getAppletContext().showStatus(msg);
	       
        }
    }

    public void addChange(SceneChange genericChange) {
        this.scene.addChange(genericChange);
    }

    public StyleSettings getStyle() {
        return this.style;
    }

    public void deleteSelection() {
        // Deletes the selected elements and shows a dialog when some of them could not be removed.
        if (this.deleteElements(
            this.scene.elementList.getSelection())) {
            ErrorReporter.show(Translations.message("deleteImportantTitle"),
                    Translations.message("deleteImportantMsg"),
                    true,
                null, 2);
        }
    }

    /**
     * Marks the given elements, lets the scene collect the marked set, and removes it from last to
     * first. A refused element sets the result flag and leaves the set; the other names are
     * inserted at the front, so they keep the set's order. For the set [a, b, c] with b refused,
     * the DeleteAction gets [a, c] and the method returns true.
     */
    public boolean deleteElements(AbstractList elements) {
        boolean locked = false;

        this.scene.elementList.unmarkAll();
        for (int i = elements.size() - 1; i > -1; i--) {
            PGElement element = (PGElement) elements.get(i);
            element.setMarked(true);
        }
        this.scene.collectMarked();

        Vector selection = this.scene.elementList.getMarked();
        Vector names = new Vector();

        for (int i = selection.size() - 1; i > -1; i--) {
            PGElement element = (PGElement) selection.elementAt(i);
            String name = element.name;
            if (!this.removeElement(element)) {
                locked = true;
                selection.removeElement(element);
            } else {
                names.insertElementAt(name, 0);
            }
        }

        // One DeleteAction for all removed elements goes onto the undo stack, and only when at
        // least one was removed.
        if (!selection.isEmpty()) {
            DeleteAction deleteAction = new DeleteAction(this, selection, names);
            this.commandQueue.push(deleteAction);
        }
        this.elements.refreshAll();
        refresher.schedule(this);
        return locked;
    }

    /**
     * Adds output 0 of the operation.
     */
    public PGElement applyOperation(Operation replacement,
        PGElement original[],
        boolean recycle) {
        return this.applyOperationAt(replacement, original, 0, recycle);
    }

    /** applyOperation and applyOperationAt, under the name the modes (DefineReflection) call them by. */
    public PGElement add(Operation replacement, PGElement original[], boolean recycle) {
        return this.applyOperation(replacement, original, recycle);
    }

    public PGElement add(Operation replacement, PGElement original[], int subElement, boolean recycle) {
        return this.applyOperationAt(replacement, original, subElement, recycle);
    }

    public PGElement applyOperationAt(Operation replacement,
        PGElement original[],
        int subElement,
        boolean recycle) {
        // The preparation runs in a fixed order: scene context, active basis, inputs, kernel, then
        // initialize, compute and finish. The outputs therefore hold computed values before
        // addElement merges output subElement, which must be a valid output index.
        replacement.setContext(this.scene.getContext());
        useBasis(replacement);
        replacement.setInputs(original);
        replacement.setKernel(this);
        replacement.initialize();
        replacement.compute();
        replacement.finish();

        PGElement dragElement =
            this.applyStep(replacement, subElement, recycle, null);
        return dragElement;
    }

    /**
     * Same preparation as applyOperationAt, but every output is added; three outputs give three
     * returned elements, each possibly an existing one the scene reused.
     */
    public PGElement[] applyOperationAll(Operation replacement, 
		    PGElement original[], boolean recycle) {

        replacement.setContext(this.scene.getContext());
        useBasis(replacement);
        replacement.setInputs(original);
        replacement.setKernel(this);

        replacement.initialize();
        replacement.compute();
        replacement.finish();

        PGElement result[] = new PGElement[replacement.getOutputs().length];
        for (int i = 0; i < replacement.getOutputs().length; i++) {
            result[i] = this.applyStep(replacement, i, recycle, null);
        }
        return result;
    }

    public PGElement applyOperationMarked(Operation replacement,
        PGElement original[],
        boolean recycle) {
        return this.applyOperationMarkedAt(
                replacement, original, 0, recycle);
    }

    public PGElement applyOperationMarkedAt(Operation replacement,
        PGElement original[],
        int selectedElement,
        boolean recycle) {
        replacement.setContext(this.scene.getContext());
        useBasis(replacement);
        replacement.setInputs(original);
        replacement.setKernel(this);
        replacement.initialize();
        replacement.compute();
        replacement.finish();

        PGElement dragElement =
            this.applyStep(replacement, selectedElement,
                    recycle, null);

        // After the chosen output is added, all outputs are flagged internal, so later
        // registerElement calls do not show them.
        for (int i = 0; i < replacement.getOutputs().length; i++) {
            replacement.getOutputs()[i].internal = true;
        }

        return dragElement;
    }

    /**
     * Adds an output of the element's existing operation again without computing it.
     */
    public PGElement addCopyAt(PGElement replacement,
        int selectedElement,
        boolean recycle) {
        return this.applyStep(replacement.operation, selectedElement,
                    recycle, null);
    }

    private PGElement applyStep(Operation replacement,
        int selectedElement,
        boolean recycle,
        PathBuilder path) {
        PGElement selection =
            replacement.getOutputs()[selectedElement];

        // With recycle false, the output is put into a macro first, which makes addElement skip
        // the id, registration and undo steps for it.
        if (!recycle) {
            selection.setInMacro(true);
        }

        // Every caller in this class passes null for path.
        if (path != null) {
            selection.setPath(
                path.getPath(), null);
        }

        PGElement newSelection = this.addElement(selection);
        if (!recycle) {
            // After the add, a non-recycled output's origin, if it has one, gets mode 0.
            if (selection.getOrigin() != null) {
                selection.getOrigin().setMode(0);
            }
        }
        return newSelection;
    }

    /**
     * Makes the overlay once and gives it this kernel's palette; later calls keep the existing
     * overlay.
     */
    public void initOverlay() {
        if (this.overlay == null) {
            this.overlay = new Overlay(this);
            this.overlay.palette = palette;
        }
    }

    public int hashCode() {
        return super.hashCode();
    }

    /**
     * A port goes to the session, or, while there is no session, its id waits in pendingPorts. An
     * algorithm is prepared and refreshed, and switches the top toolbar to the algorithm toolbar,
     * stored in the settings.
     */
    public void onObjectAdded(Object o) {
        if (o instanceof Kernel) {

            SessionManager session = SessionManager.getInstance();
            if (session != null) {

                session.addPort((Kernel) o, this);
            } else {
                Kernel port = (Kernel) o;
                pendingPorts.add(port.id);
            }

        }
        if(o instanceof GraphAlgorithm) {
            ((GraphAlgorithm) o).prepare();
            ((GraphAlgorithm) o).refresh();

	    setToolbarId("top", "magic.graphalgorithm", true);
        }
    }

    public void onObjectRemoved(Object o) {
        if(o instanceof GraphAlgorithm) {
            this.scene.resetMode();
            this.scene.refresh(this);
			this.setAlgorithm((GraphAlgorithm)o);
			currentAlgorithm.refresh();
        }
    }

    public static boolean isRegistryEmpty() 
    {
        return kernels.size() == 0;
    }

    /**
     * Stops the scheduler, clears and disposes the views, closes the windows, and drops the id
     * from kernels, so a later getKernel with the same id makes a new kernel.
     */
    public void dispose() {
        Scheduler.stopAll();

        this.clearCore();
        this.viewPort.dispose();
        this.elements.closeAll();
        
        System.out.println("unregister "+kernelId);
        kernels.remove(kernelId);
        this.scene.clear();

        KernelResources.remove(this);
    }

    /**
     * Script setters: acceleration and frames cut the real part to int, while speed keeps the full
     * real part.
     */
    public void setAcc(Complex acc)
    {
        ticker.setAcceleration((int) acc.re);
    }
    
    public void setFrames(Complex frames)
    {
        ticker.setFrames((int) frames.re);
    }
    
    public void setSpeed(Complex speed)
    {
        ticker.setSpeed(speed.re);
    }
    
    /**
     * The construction took a step of its own (a locus's trace moved its driver): its Draw scripts
     * run as after an animation step (mode 3) or a flush of pending updates (mode 2).
     */
    public void addStep(int mode) {
        if (this.assignments != null) {
            this.assignments.execute(mode);
        }
    }

    /**
     * Made on the first call, so callers can rely on a non-null result.
     */
    public ScriptAssignments getAssignments() {
        if (this.assignments == null) {
            log.debug("CREATE ASSIGNMENTS");
            this.assignments =
                new ScriptAssignments(this);
            this.addInitListener(new ResetListener() {
                public void kernelReset(ElementFactory kernel) {
                    // nothing to do on reset
                }
            });
        }
        return this.assignments;
    }

    public void setScript(ScriptValue value) {

        // The script arrives on one line with § where the line breaks were. They are turned back
        // into newlines, and the text is added as a Draw script and run with mode 1.
        String program = value.text.replace('§', '\n');

        log.info("LOADING SCRIPT VIA setScript");
        this.getAssignments().addScript(program, null,
            "Draw", "de.telnetec.geometry.formula.CindyScriptCompiler");
        this.assignments.execute(1);
    }

    /**
     * Starts a script block: empties the buffer, sets the default compiler and the section name,
     * and turns an empty type into a null title. The call order is newScript, then optionally
     * setCompiler, then appendScript once per line, then endScript; a setCompiler call made before
     * newScript is overwritten.
     */
    public void newScript(ScriptValue section, ScriptValue type) {
        this.scriptBuffer = new StringBuffer();
        this.scriptCompiler =
            "de.telnetec.geometry.formula.CindyScriptCompiler";
        this.scriptName = section.text;
        if ("".equals(type.text)) {
            type.text = null;
        }
        this.scriptTitle = type.text;
    }
    
    public void newScript() {
        this.newScript(new ScriptValue("Draw"), new ScriptValue(""));
    }
    
    public void setCompiler(ScriptValue compiler) {
        this.scriptCompiler = compiler.text;
    }

    /**
     * Needs newScript first, because the buffer is null before it and again after endScript. Each
     * call adds one line.
     */
    public void appendScript(ScriptValue value) {
        this.scriptBuffer.append(value.text);
        this.scriptBuffer.append("\n");
    }

    /**
     * Adds the collected text under the section name, title and compiler, runs mode 1, and notes
     * any change to the custom action scripts for updateMode; the buffer is then dropped.
     */
    public void endScript() {
        String script = this.scriptBuffer.toString();
        this.getAssignments().addScript(script,
            scriptTitle,
            scriptName,
            scriptCompiler);

        this.assignments.execute(1);

        if (scriptName.equals("customActionScripts")) {
            this.customActionsDirty = true;
        }

        this.scriptBuffer = null;
    }

    /**
     * Returns the kernel for the id, making and registering one when none exists. The lock on the
     * table keeps two getKernel callers from both making a kernel for the same id.
     */
    public static ElementFactory getKernel(String kernelId) {
        synchronized (kernels) {
            ElementFactory kernel =
                (ElementFactory)kernels.get(kernelId);
            if (kernel == null) {
                kernel =
                    new ElementFactory(kernelId);
            }
            return kernel;
        }
    }

	public String getLastInput() {
		return lastInput;
	}

	private String lastInput = "";

    private StringBuffer scriptBuffer;

    public static EnumerationType altModeMenu;

    public static EnumerationType modeMenu;

    public static EnumerationType languageMenu;

    public static EnumerationType menuSetMenu;
     		
    public static EnumerationType algorithmMenu;

    /**
     * ResetListener callbacks, run by fireInit in the order they were added.
     */
    private Vector initListeners = new Vector();

    private String macroName;

    private String macroTooltip;

    public int renderCount;

    /**
     * Undo buffers swapped once per commit cycle; snapshotTaken keeps commit and flushPending from
     * swapping twice.
     */
    public UndoBuffer undoStack =
        new UndoBuffer();

    /**
     * Set by commit and cleared by flushPending.
     */
    public boolean pendingUpdate;

    public boolean snapshotTaken;

    public PGElement hoveredElement;

    public Vec translation = new Vec();

    /** The selection, in picking order, and where the selection tool picks (Kernel.updatePosition). */
    public final SelectionManager selectionManager = new SelectionManager(this);

    /** The selection once more, under the name the modes give the selection tool. */
    public final SelectionManager selectionTool = selectionManager;

    public final Pointer pointer = new Pointer();

    /** Makes the points pen strokes put at screen places (AbstractStrokeAnalyzer.createPoint). */
    public final PointBuilder labelBuilder = new PointBuilder(this);

    /**
     * The basis of coordinates the user made active (BasisElement.onClick), whose geometry the
     * steps made from now on compute in (useBasis); null for none.
     */
    private PGElement activeBasis;

    /** A step made while a basis is active computes in the basis's geometry; its owner is the basis. */
    private void useBasis(Operation step) {
        // Only a ConstraintBase with no owner yet is claimed, and only when the active basis has a
        // geometry; a step that already has an owner keeps it.
        if (activeBasis != null && activeBasis.getGeometry() != null && step instanceof ConstraintBase
                && ((ConstraintBase) step).owner == null) {
            ((ConstraintBase) step).owner = activeBasis;
            ((ConstraintBase) step).setMode(activeBasis.getGeometry());
        }
    }

    public PGElement getActiveBasis() {
        return activeBasis;
    }

    /** Steps are made in the plane again (a construction file's kernel.clearActiveBasis();). */
    public void clearActiveBasis() {
        setActiveBasis(null);
    }

    /** Makes the basis the active one (null: none), and shows the views again. */
    public void setActiveBasis(PGElement basis) {
        activeBasis = basis;
        refresher.schedule(this);
    }
    
	public String comment = "";

    /** The exercise of the construction file (its exerciseStep blocks), or null. */
    public ExerciseHost exercise;
    
    public void setHoveredElement(PGElement element) {
        hoveredElement = element;
    }

    public void setTranslation(Vec t, Kernel port) {
        // t becomes lastPosition and port becomes the active port for the compare and view
        // methods; translation is set from t and then conjugate is called on it.
        this.translation.set(t).conjugate();
        this.lastPosition.set(t);
        this.activePort = port;
    }
    
    public void setComment(String comment) {
        this.comment = comment;
    }


    /**
     * Swaps the undo buffers only the first time in a cycle; the flag stays set until flushPending
     * clears it.
     */
    public void snapshotIfNeeded() {
        if (!this.snapshotTaken) {
            this.undoStack.swapBuffers();
        }
        this.snapshotTaken = true;

    }

	/**
	 * Takes a snapshot, hands this kernel to the undo buffer, runs the scripts with the given
	 * mode, and leaves an update pending for the next flush.
	 */
	public void commit(int makeClean) {
		snapshotIfNeeded();
		undoStack.setDocument(this);
		this.getAssignments().execute(makeClean);
		this.pendingUpdate = true;
	}

    /**
     * Does nothing unless commit left an update pending. The flag is cleared first, the scripts
     * run with mode 2, the snapshot cycle ends, and every window is validated and repainted.
     */
    private void flushPending() {
        if (this.pendingUpdate) {
            this.pendingUpdate = false;
            this.snapshotIfNeeded();
            this.getAssignments().execute(2);
            this.snapshotTaken = false;


            this.elements.validateAll();
            this.elements.repaintAll();

        }
    }

    /**
     * Each of the four menus is rebuilt from its setting with the key appended; a missing setting
     * leaves that menu's items as they were.
     */
    public void loadMenus(boolean allowInactive, String key) {
        String menu = 
            Settings.getPrefixed("cinderella.menu.", key);
        String fileMenu = 
            Settings.getPrefixed("cinderella.file.menu.", key);
        String helpMenu = 
            Settings.getPrefixed("cinderella.help.menu.", key);
        String editMenu =
            Settings.getPrefixed("cinderella.edit.menu.", key);

        if (menu != null) {
            this.menuItems =
                this.menus.createItems(menu, allowInactive);
        }

        if (fileMenu != null) {
            this.fileMenuItems =
                this.menus.createItems(
                        fileMenu, allowInactive);
        }

        if (helpMenu != null) {
            this.helpMenuItems =
                this.menus.createItems(
                        helpMenu, allowInactive);
        }

        if (editMenu != null) {
            this.editMenuItems =
                this.menus.createItems(
                        editMenu, allowInactive);
        }
    }

    /**
     * Passes the element to the first port, if there is one.
     */
    public void renderFirstPort(PGElement element) {
        if (this.elements.count() == 0) {
            return;
        }
        this.elements.get(0).show(element);
    }
    
    /**
     * For each output of each operation, a named output is removed from gc, wrapped in a
     * ScriptValue with its name and detached from the windows. Every output, named or not, is
     * discarded from the scene. The named ones are returned in operation order.
     */
    public Vector collectElements(Vector formulas, Hashtable gc) {
        Vector res = new Vector();
        for (int i=0; i<formulas.size(); i++) {
            for (PGElement e : ((Operation)formulas.elementAt(i)).getOutputs()) {
                if (e.name != null) {
                    gc.remove(e.name);
                    res.add(new ScriptValue(e.name, e));
                    this.elements.detachElement(e);
                }
                this.scene.discard(e, this);
            }
        }

        return res;
    }

    /**
     * Replaces the current algorithm: the old one stops observing, is refreshed and disposed, and
     * the new one observes the scene, is attached to this kernel, and gets the scene locked or
     * unlocked as it wishes.
     */
    public void setAlgorithm(GraphAlgorithm algo) {
        //get rid of old algorithm
        if(this.currentAlgorithm != null) {
            this.removeObserver(this.currentAlgorithm);
	     this.currentAlgorithm.refresh();
            this.currentAlgorithm.dispose();
        }
		GraphAlgorithm oldAlgo = this.currentAlgorithm;
		
        this.currentAlgorithm = algo;
        if(algo != null) {
            this.addObserver(algo);
        }

        this.scene.busy = true;
        
        if(algo != null) {
            algo.attach(this);

			// Against an old algorithm, only changes of wish matter: leaving one that wanted a
			// locked scene unlocks, leaving one that wanted an open scene locks, and going from
			// mode 1 or 2 to mode 0 resets the scene mode.
			if(oldAlgo != null) {
				if(oldAlgo.wantsLockedScene() && !algo.wantsLockedScene()) {
					this.scene.unlockFor(algo);
				}

				if(oldAlgo.wantsOpenScene() && !algo.wantsOpenScene()) {
					this.scene.lockFor(algo, this);
				}

				if((oldAlgo.getMode() == 1 || oldAlgo.getMode() == 2) && algo.getMode() == 0) 
				{
					this.scene.resetMode();
				}
				this.scene.refresh(this);
			} else {
				// With no predecessor, the scene follows the new algorithm's wish; wanting both or
				// neither leaves the scene as it is.
				if(algo.wantsLockedScene() && !algo.wantsOpenScene()) {
					this.scene.lockFor(algo, this);
				} else if(!algo.wantsLockedScene() && algo.wantsOpenScene()) {
					this.scene.unlockFor(algo);
				}
			}
        
            algo.prepare();
            algo.refresh();
        } else {
        	// null clears the algorithm, and the scene is only refreshed.
        	this.scene.refresh(this);
        }

        if(algo != null) {
            this.scene.installAlgorithm(algo);
            this.scene.startAlgorithm(algo);
        }
        
        // Listeners are told on every call, null included.
        this.notifyAlgorithmListeners();
    }

    public GraphAlgorithm getAlgorithm() {
        return this.currentAlgorithm;
    }
    
    private void notifyAlgorithmListeners() {
        Iterator it = updateListeners.iterator();
        while(it.hasNext()) {
            ((AlgorithmListener)it.next()).algorithmChanged(this.currentAlgorithm);
        }
    }
    
    public void selectAll() {
        scene.select(PGElement.ALL);
    }

    public void clearScene() {
        scene.removeAll();
    }

    public void registerPort(Kernel port) {
        this.scene.addPort(port);
    }

    /**
     * Loads the plugins on the first request; an unknown name gives null.
     */
    public Plugin getPlugin(String name) {
        if (pluginsByName == null) {
            this.initPlugins();
        }

        return (Plugin)pluginsByName.get(name);
    }

    /**
     * Screen-space difference in x, lastPosition minus vec, cut to int: lastPosition at x 10 and
     * vec at x 4 give 6. Needs setTranslation first so that activePort is set.
     */
    public int compareX(Vec vec) {
        ScreenPoint pt0 = new ScreenPoint();
        ScreenPoint pt1 = new ScreenPoint();

        activePort.toScreen(vec, pt0);
        activePort.toScreen(lastPosition, pt1);

        return (int) (pt1.x - pt0.x);
    }

    /**
     * The sign order is reversed from compareX: vec's screen y minus lastPosition's, so
     * lastPosition at y 20 and vec at y 30 give 10.
     */
    public int compareY(Vec vec) {
        ScreenPoint pt0 = new ScreenPoint();
        ScreenPoint pt1 = new ScreenPoint();

        activePort.toScreen(vec, pt0);
        activePort.toScreen(lastPosition, pt1);

        return (int) (-pt1.y + pt0.y);
    }

    public double getViewX() {
        this.lastPosition.normalize();
        return this.lastPosition.re0;
    }

    public double getViewY() {
        this.lastPosition.normalize();
        return this.lastPosition.re1;
    }
    
    public Kernel getActivePort() {
        return activePort;
    }

    /**
     * Ready only when the scene is not busy and reports itself loaded.
     */
    public boolean isReady() {
        return !this.scene.busy && this.scene.isLoaded();
    }

    /**
     * An applet is added only once, however often it registers.
     */
    public void addApplet(CindyApplet applet) {
        if (!applets.contains(applet)) {
            applets.add(applet);
        }
    }

    /**
     * Removing the last applet disposes the kernel and returns true; otherwise the result is
     * false.
     */
    public boolean removeApplet(CindyApplet applet)
    {
        applets.remove(applet);
        if (applets.isEmpty())
        {
            this.dispose();
            return true;
        }
        return false;
    }

    /**
     * Any name other than "top" or "bottom" gives null.
     */
    public String getToolbarId(String which) {
        String value = null;

        if (which.equals("top")) {
            value = topToolbarId;
        } else if (which.equals("bottom")) {
            value = bottomToolbarId;
        }
        return value;
    }

    /**
     * With store set, the id is written to the same settings key the field defaults were read from
     * at construction; any name other than "top" or "bottom" throws before anything changes.
     */
    public void setToolbarId(String which, String value, boolean store) {
        System.out.println("value = "+value);
        if (which.equals("top")) {
            this.topToolbarId = value;
        } else if (which.equals("bottom")) {
            this.bottomToolbarId = value;
        } else {
            throw new IllegalArgumentException("unknown toolbar");
        }
        
        if (store) Settings.put("cinderella.curtoolbarident."+which, value);
    }

    /**
     * Two scripts a and b give actions.MacroButton(qa);actions.MacroButton(qb); where qa is a as
     * quoted by Strings.quote. Every call, including the last, ends with a semicolon.
     */
    public String getCustomActionScripts() {
        StringBuffer result = new StringBuffer();

        ArrayList scripts = this.getAssignments().getScripts("customActionScripts");
        Iterator<ScriptEntry> it = scripts.iterator();

        while (it.hasNext()) {
            ScriptEntry script = it.next();
            result.append(wrapMacroButton(script.getIdentifier()));
            result.append(";");
        }

        return result.toString();
    }

    public static String wrapMacroButton(String ident) {
        return "actions.MacroButton(" + Strings.quote(ident) + ")";
    }

    public void setDispatcherToolbar(ScriptValue value) {
    }

    /** The tool set of the dispatcher's own tools ("toolset.dispatcher"). */
    public String getDispatcherName() {
        return Settings.lookup("dispatcher");
    }

    public String getFileName() {
        String file = this.scene.fileName;
        if (file == null) {
            file = Translations.message("nofile");
        }

        return file;
    }

    public void addInitListener(ResetListener callback) {
        this.initListeners.add(callback);
    }

    /**
     * Runs the listeners in the order they were added; reset fires them after its other steps.
     */
    public void fireInit() {
        for (int i=0; i<initListeners.size(); i++) {
            ResetListener cb =
                (ResetListener)initListeners.elementAt(i);
            cb.kernelReset(this);
        }
    }

    public void setMacroName(ScriptValue value) {
        System.out.println("macroname = "+value);
        macroName = value.text;
    }

    public void setMacroTooltip(ScriptValue value) {
        macroTooltip = value.text;
    }

    public void clearPendingState() {
        this.getState().clear();
    }

    public void setStateMode(StateMode state) {
        this.getState().setMode(state);
    }

    /**
     * Draws the element into every window under the same rule as renderElementTo.
     */
    public void notifyAllPorts(PGElement pg) {
        for (int i = 0; i < this.elements.count(); i++) {
            Kernel port = this.elements.get(i);
            this.renderElementTo(pg, port);
        }
    }

    /**
     * Sets the print scale: 0 and 1 both choose centimetres, 2 millimetres and 3 inches; any other
     * value keeps the old scale.
     */
    public void setZoom(int which) {
        // inches per centimetre, per millimetre and per inch
        switch (which) {
            case 0 :
            case 1 :
                this.elements.printScale =
                    0.39370078740157477;
                break;
            case 2 :
                this.elements.printScale =
                    0.03937007874015748;
                break;
            case 3 :
                this.elements.printScale =
                    1.0;
        }
    }

    /**
     * After custom action scripts were loaded, the whole UI is reloaded; otherwise only a repaint
     * is scheduled.
     */
    public void updateMode() {
        if (this.customActionsDirty) {
            UiReloader.reload();
        } else {
            refresher.schedule(this);
        }
    }

    private RemovalListener removalListener;

    /** Told by the undo stack which elements a commit added. */
    public RemovalListener getRemovalListener() {
        return removalListener;
    }

    public void setRemovalListener(RemovalListener l) {
        removalListener = l;
    }

	public File getFile() {
		return scene.file;
	}

}
