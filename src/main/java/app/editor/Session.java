package app.editor;

/**
 * The collaboration session in which several users share one construction. This program holds no
 * transport to a session server, so no session can be joined: it stays inactive, and commands
 * are not sent anywhere (Command.postDelete, Dispatcher).
 */
public class Session {

	public static boolean isActive() {
		return false;
	}
}
