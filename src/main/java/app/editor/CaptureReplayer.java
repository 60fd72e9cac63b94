/*
 * Replays a recorded capture on a port. openCapture or openCaptureUrl checks the "//CindyCapture"
 * marker line, falling back to gzip. loadEvents then reads a "//Port" header, a settings line that
 * it applies to the port, a "//Capture" header, and one event per line until "//Script" or end of
 * input. run walks those events on its own thread: it waits while paused, sleeps the clamped
 * delay, switches the tool mode, shows the pointer and time overlays, and posts mouse actions to
 * the refresher. The pointer marker, time display and timing fields are static, so all replayers
 * share them.
 */
package app.editor;

import de.telnetec.CindyApplet;
import de.telnetec.ports.EuclideanPort;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

public class CaptureReplayer implements Runnable {

	/**
	 * Logs under the category name passed to getInstance here.
	 */
	private static final SingletonHolder logger = SingletonHolder.getInstance("de.telnetec.comm.CaptureRunner");

    /**
     * app supplies the menus and mode setting used to switch tools; port receives overlays and
     * mouse actions.
     */
    private ElementFactory app;
    private Kernel port;
    /**
     * TimelineEntry objects in file order, appended by loadEvents and consumed by run.
     */
    private Vector events;
    /**
     * Bounds in milliseconds for the wait before each event; they apply only while no sound is
     * playing.
     */
    private int minDelay, maxDelay;

    /**
     * pause, resume and stop set these flags from other threads; run checks them between events.
     */
    private boolean paused = false;
    private boolean stopped = false;
    /**
     * Monitor that run waits on while paused; resume notifies it.
     */
    private final Object lock = new Object();
    /**
     * True from a "sound" event until a "soundstop" event; in that span run neither waits on pause
     * nor clamps delays, so the recorded timing is kept.
     */
    private boolean soundPlaying = false;

    /**
     * Static, so this flag is shared by every replayer.
     */
    private static boolean showPointer = true;
    /**
     * Created in applyPortSettings when showPointer is set; until then it is null.
     */
    private static PointerMarker pointerMarker;

    /**
     * Holds the "when" value of the line loadEvents is parsing at the moment.
     */
    private static long eventTime;
    private static TimeDisplay timeDisplay;
    /**
     * Static, so hideTime on one replayer changes what every replayer shows.
     */
    private static boolean showTime = true;
    /**
     * The "when" value of the first loaded event; timestamps are measured from it.
     */
    private static long startTime;

    public CaptureReplayer(ElementFactory app, Kernel port, int minDelay, int maxDelay) {
        this.events = new Vector();
        this.app = app;
        this.port = port;
        this.minDelay = minDelay;
        this.maxDelay = maxDelay;
    }

    /**
     * Takes effect at the next event; a wait that is already under way finishes first.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        synchronized (lock) {
            // Wakes run, which is blocked in lock.wait while paused.
            lock.notify();
        }
    }

    /**
     * Removes the overlays run added: the pointer marker when one exists, the time display when
     * shown, and any remaining Overlay components on the port.
     */
    private void redrawOverlays() {
        if (pointerMarker != null) {
            port.removeOverlay(pointerMarker);
            port.repaint();
        }
        if (showTime) {
            port.removeOverlay(timeDisplay);
            port.repaint();
        }
        // The ink of a pen stroke the replay left unfinished goes too.
        for (java.awt.Component c : port.getComponents()) {
            if (c instanceof Overlay) {
                port.removeOverlay((Overlay) c);
            }
        }
    }

    public void run() {
        // Replay starts paused, so the first event waits for resume (or for a playing sound).
        paused = true;
        for (Object event1 : events) {
            // kill thread if he wants to quit
            if (stopped) {
                break;
            }


            synchronized (lock) {
                // The loop tests again after each wake-up, so a notify that arrives while still
                // paused does not release the thread.
                while (paused && !soundPlaying) {
                    try {
                        lock.wait();
                    } catch (InterruptedException ex) {}
                }
            }
            // kill thread if he wants to quit
            if (stopped) {
                break;
            }
            TimelineEntry event = (TimelineEntry)event1;
            long delta = event.delay;
            // extra checks not needed in playsound mode
            if (!soundPlaying) {
                // Example with minDelay 10 and maxDelay 1000: a recorded gap of 5 ms becomes 10
                // and one of 3000 ms becomes 1000.
                if (delta < minDelay) {
                    delta = minDelay;
                }
                if (delta > maxDelay) {
                    delta = maxDelay;
                }
            }
            long dieTime = System.currentTimeMillis() + delta;
            // The loop sleeps until the deadline; an interrupt is only logged and the remaining
            // time is slept again.
            while (dieTime > System.currentTimeMillis()) {
                try {
                    long diff = dieTime - System.currentTimeMillis();
                    if (logger.isDebugEnabled()) {
                        logger.debug("sleeping for " + diff + " millis.");
                    }
					if (diff > 0)
                        Thread.sleep(diff);
                } catch (InterruptedException ex) {
					logger.warn(ex);
				}
            }
            // A stop during the wait runs no further event.
            if (stopped) {
                break;
            }
			logger.debug(event.type);
            // Sound events start playback and enter sound mode, then skip the mode switch and
            // refresh.
            if (event.type.equals("sound")) {
                SoundPlayer.play(((SoundCommandRecord)event).getFileName());
                soundPlaying = true;
                continue;
            }
            if (event.type.equals("soundstop")) {
                soundPlaying = false;
                continue;
            }

            // The current tool is passed along with the recorded mode name; a null result skips
            // the event.
            Tool mode = app.menus.findTool(event.getMode(), (Tool) app.modeSetting.getValue());

            if (mode == null) {
                logger.warn("could not get mode: " + event.getMode() +
					         "; continuing with next event.");
                continue;
            }

            // The mode setting is changed only when the tool differs.
            if (app.modeSetting.getValue() != mode)
                app.modeSetting.setValue(mode);

             if (showPointer && event instanceof MouseRecord) {
                 MouseRecord ev = (MouseRecord)event;
                 pointerMarker.setPosition(ev.mouseEvent.getX(), ev.mouseEvent.getY());
                 port.addOverlay(pointerMarker);
             }
             if (showTime) {
                 // Splits the timestamp into hours, minutes within the hour and 40 ms frames
                 // within the minute (1500 per minute). For example, 3725000 ms gives hours 1,
                 // minutes 62-60=2, frames 93125-62*1500=125.
                 long hours = event.timestamp/3600000;
                 long minutes = event.timestamp/60000-hours*60;
                 long frames = event.timestamp/40-event.timestamp/60000*1500;
                 timeDisplay.setTime(hours, minutes, frames);
                 port.addOverlay(timeDisplay);
             }

            Tool m = (Tool)mode;
            // Each mouse type posts its matching action to the refresher; a type matching none of
            // them posts nothing but still refreshes.
            if (event instanceof MouseRecord) {
                MouseRecord mev = (MouseRecord)event;
                if (mev.type.equals("pressed")) {
                   ElementFactory.refresher.post(PressAction.create(m, mev.mouseEvent, mev.coordinates, port));
                }
                else if (mev.type.equals("released")) {
                   ElementFactory.refresher.post(ReleaseAction.create(m, mev.mouseEvent, mev.coordinates, port));
                }
                else if (mev.type.equals("clicked")) {
                   ElementFactory.refresher.post(ClickAction.create(m, mev.mouseEvent, mev.coordinates, port));
                }
                else if (mev.type.equals("dragged")) {
                   ElementFactory.refresher.post(DragAction.create(m, mev.mouseEvent, mev.coordinates, port));
                }
                else if (mev.type.equals("moved")) {
                   ElementFactory.refresher.post(MoveAction.create(m, mev.mouseEvent, mev.coordinates, port));
                }
            }
            ElementFactory.refresher.refresh(app);
        }
        logger.debug("replay done.");
        // Reached after the last event or a stop.
        redrawOverlays();
        ElementFactory.refresher.refresh(app);
    }
    /**
     * Expects a reader positioned after the marker line, as returned by openCapture. A null reader
     * does nothing. A missing header raises IllegalArgumentException, and events are appended to
     * any already loaded.
     */
    public void loadEvents(Kernel port, BufferedReader in) throws IOException {
        if (in == null)
            return;
        String nextLine = in.readLine();
		if (!nextLine.equals("//Port")) {
			throw new IllegalArgumentException("no port definition found in input file. " + nextLine);
        }
        nextLine = in.readLine();
        // This also creates the pointer and time overlays.
        applyPortSettings(nextLine, port);

		nextLine = in.readLine();
		if (!nextLine.equals("//Capture")) {
			throw new IllegalArgumentException("no capture found in input file. " + nextLine);
        }

        // -1 marks that no event has been read yet.
        long lastTime = -1;
        nextLine = in.readLine();
        while (nextLine != null && !nextLine.equals("//Script")) {
            // Fields must come in a fixed order, each as name=value; extractValue throws on any
            // name mismatch.
            StringTokenizer tok = new StringTokenizer(nextLine, ";", false);

            String type = extractValue("type", tok.nextToken());
            TimelineEntry event;


            if (type.equals("sound")) {
                String filename = extractValue("filename", tok.nextToken());
                eventTime = parseLong("when", tok.nextToken());
                event = new SoundCommandRecord(app, filename);
           } else if (type.equals("soundstop")) {
               eventTime = parseLong("when", tok.nextToken());
               event = new SoundStopRecord(app);
           } else {
                String mode = extractValue("mode", tok.nextToken());
                // The port field is checked by name and its value discarded.
                extractValue("port", tok.nextToken());
                int x = parseInt("x", tok.nextToken());
                int y = parseInt("y", tok.nextToken());
                int clickCount = parseInt("clickcount", tok.nextToken());
                boolean popupTrigger = false;
                // Only the exact text "true" sets the popup trigger.
                if (extractValue("popuptrigger", tok.nextToken()).equals(Boolean.toString(true)))
                    popupTrigger = true;
                int modifiers = parseInt("modifiers", tok.nextToken());
                eventTime = parseLong("when", tok.nextToken());
                int id = parseInt("id", tok.nextToken());
                // Six doubles follow in the fixed order xr, xi, yr, yi, zr, zi.
                double ringDistance = parseDouble("xr", tok.nextToken());
                double ringAngle = parseDouble("xi", tok.nextToken());
                double spikeDistance = parseDouble("yr", tok.nextToken());
                double spikeAngle = parseDouble("yi", tok.nextToken());
                double heightRelativeTogether = parseDouble("zr", tok.nextToken());
                double heightFromBones = parseDouble("zi", tok.nextToken());

                event = new MouseRecord(
                    app,
                    port,
                    id,
                    modifiers,
                    x,
                    y,
                    clickCount,
                    popupTrigger,
                    type,
                    mode,
                    ringDistance,
                    ringAngle,
                    spikeDistance,
                    spikeAngle,
                    heightRelativeTogether,
                    heightFromBones
                    );
            }

            long delta;
            // For "when" values 1000, 1250 and 1900 this gives delays 0, 250 and 650, and
            // timestamps 0, 250 and 900.
            if (lastTime == -1) { // first event
                startTime = eventTime;
                lastTime = eventTime;
                delta = 0;
            } else {
                delta = eventTime - lastTime;
                lastTime = eventTime;
            }
            event.setDelay(delta);
            event.setTimestamp(eventTime - startTime);
            events.add(event);
            nextLine = in.readLine(); // go to next capture event
        }
    }

    /**
     * Accepts only an EuclideanPort. The tokens are width, height, mesh, axes, snap, scale,
     * originx, originy and deltaFactor, in that order. The view is resized and updated only after
     * every field has been set.
     */
    private static void applyPortSettings(String setting, Kernel k) {
        if (!(k instanceof EuclideanPort))
            throw new IllegalArgumentException("can only work on Euclidean Ports, sorry");
		EuclideanPort port = (EuclideanPort)k;
        if (showPointer)
            pointerMarker = new PointerMarker();
        if (showTime)
            timeDisplay = new TimeDisplay();

        StringTokenizer tok = new StringTokenizer(setting, ";");
        int width = parseInt("width", tok.nextToken());
        int height = parseInt("height", tok.nextToken());
        port.mesh.setEnabled(
            parseBoolean("mesh", tok.nextToken()));
		port.axes.setEnabled(
			parseBoolean("axes", tok.nextToken()));
        port.snap.setEnabled(
            parseBoolean("snap", tok.nextToken()));
        port.scale =
            parseDouble("scale", tok.nextToken());
        port.originX =
           parseInt("originx", tok.nextToken());
        port.originY =
           parseInt("originy", tok.nextToken());
        port.setDeltaFactor(
            parseInt("deltaFactor", tok.nextToken()));
        port.resizeView(width, height);
        port.updateView();

    }

    /**
     * The numeric helpers throw NumberFormatException on text that does not parse; parseBoolean
     * yields false for anything other than "true", ignoring case.
     */
    private static double parseDouble(String field, String text) {
        return (Double.valueOf(extractValue(field, text)).doubleValue());
    }

    private static long parseLong(String field, String text) {
        return Long.valueOf(extractValue(field, text)).longValue();
    }

    private static int parseInt(String field, String text) {
        return Integer.valueOf(extractValue(field, text)).intValue();
    }

    private static boolean parseBoolean(String field, String text) {
        return Boolean.valueOf(extractValue(field, text)).booleanValue();
    }

    /**
     * Splits at the first "=": "x=12" with field "x" gives "12", and the value may contain further
     * "=". Text without "=" makes substring throw.
     */
    private static String extractValue(String field, String text) {
        int index = text.indexOf("=");
        if (!text.substring(0, index).equals(field)) {
            throw new IllegalArgumentException(
                "found " + text.substring(0, index) + ", not " + field);
        }
        return text.substring(index + 1, text.length());
    }
	/**
	 * Returns null for an empty file, whether plain or gzip. A plain file that lacks the marker is
	 * reopened as gzip; a gzip file that also lacks it throws. The returned reader sits past the
	 * marker and the caller must close it.
	 */
	public static BufferedReader openCapture(File file) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
		String firstLine = in.readLine();
		if (firstLine == null) { // empty file
			in.close();
			return null;
		}

		if (!firstLine.equals("//CindyCapture")) { // try if gzip.
			in.close();
			in = new BufferedReader(
						 new InputStreamReader(new GZIPInputStream(new FileInputStream(file))));
			firstLine = in.readLine();
			if (firstLine == null) {
				in.close();
				return null;
			}
			if (!firstLine.equals("//CindyCapture")) {
				in.close();
				throw new IllegalArgumentException("wrong file format");
			}
		}
		return in;
	}

    /**
     * Same checks as openCapture, but the URL stream is opened a second time for the gzip attempt.
     */
    public static BufferedReader openCaptureUrl(URL url) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
		String firstLine = in.readLine();
		if (firstLine == null) { // empty file
			in.close();
			return null;
		}

		if (!firstLine.equals("//CindyCapture")) { // try if gzip.
			in.close();
			in = new BufferedReader(
						 new InputStreamReader(new GZIPInputStream(url.openStream())));
			firstLine = in.readLine();
			if (firstLine == null) {
				in.close();
				return null;
			}
			if (!firstLine.equals("//CindyCapture")) {
				in.close();
				throw new IllegalArgumentException("wrong file format");
			}
		}
		return in;
	}
    /** Ends the replay at the next event; a paused replay is woken to end. */
    public void stop() {
        stopped = true;
        resume();
    }
    /**
     * Applies to events that run has not yet reached.
     */
    public void setMaxDelay(int delay) {
        maxDelay = delay;
    }
    public void hideTime(boolean hideIt) {
        showTime = !hideIt;
    }
    /**
     * Resolves where against the applet code base. A bad URL returns at once, and an open failure
     * only prints, so no replay starts. Otherwise it loads and closes the reader, sets the sound
     * base to the document base, and launches this runnable.
     */
    public void loadCapture(CindyApplet applet, String where, ElementFactory app, Kernel port) {
        BufferedReader in = null;
        URL url = null;

        try {
            url = new URL(applet.getCodeBase(), where);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            return;
        }
        try {
            in = CaptureReplayer.openCaptureUrl(url);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (in != null) {
            try {
                loadEvents(port, in);
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            SoundPlayer.setBase(applet.getDocumentBase());

            // The time display is switched on only when at least one event was loaded.
            if (events.size() > 0)
                hideTime(false);
            ThreadLauncher.launch(this, app.elements);
        }
    }
}
