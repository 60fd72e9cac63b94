/*
 * A pooled action that passes a key event to a tool. obtain takes an instance from the shared pool
 * and fills in the tool and event, perform calls the tool's handleKey, and release returns the
 * instance to the pool.
 */
package app.editor;

import java.awt.event.KeyEvent;

public class KeyAction extends ToolAction
{
  private static ObjectPool pool =
	new ObjectPool(new ObjectFactory()
	    {
		public PooledAction create() { return new KeyAction(); }
	    });

  private KeyAction()
  {
    super();
  }

  public static PooledAction obtain(Tool tool, KeyEvent event)
  {
      KeyAction creator = (KeyAction)pool.obtain();
      creator.init(tool, event);
      return creator;
  }


  public void release()
  {
    pool.release(this);
  }


    // dispatches the key event to the tool

  public void perform()
  {
    tool.handleKey(event);
  }
}
