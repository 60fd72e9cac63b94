/*
 * Runs a wrapped task, then wakes one thread waiting on the given lock object.
 */
package app.editor;

public class LockNotifier extends Task
{
  private Task task;
  private final Object lock;

  public LockNotifier(Task task, Object lock)
  {
    this.task = task;
    this.lock = lock;
  }

  @Override
  public void execute()
  {
    task.run();
    synchronized(lock)
    {
      lock.notify();
    }
  }
}
