package app.editor;

/**
 * Sends events to the other members of the collaboration session. No session can be joined (see
 * Session), so there is no one to send to: the event is dropped and logged.
 */
public class Dispatcher {

	private static final SingletonHolder log = SingletonHolder.getInstance("Dispatcher");

	public static void post(RestoreEvent event) {
		log.debug("no collaboration session, not sent: " + event);
	}
}
