package app.editor;

/**
 * Keeps one eagerly created SingletonHolder; getInstance ignores its name and returns the same
 * object as getDefault.
 */
public class SingletonHolder extends ServiceBase {

	public SingletonHolder() {
		super();
	}
	
	private static SingletonHolder instance = new SingletonHolder();
	
	public static final SingletonHolder getInstance(String name) {
		return instance;
	}

	public static SingletonHolder getDefault() {
		return instance;
	}
}
