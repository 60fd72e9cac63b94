/*
 * Queue on a power-of-two ring buffer: indexes wrap through a bit mask, and a full queue doubles
 * its array. The entries are copied out in queue order, so head restarts at 0.
 */
package app.editor;

public class RingQueue
{
   private QueueEntry[] items;
   private int mask;
   private int head;
   public int count;

   public RingQueue(int i)
   {
      int j;
      // The capacity is the smallest power of two that is at least i, and at least 2: i=5 gives 8,
      // and i=0 gives 2.
      for (j = 2; j < i; j *= 2)
         ;
      allocate(j);
   }

   public final void enqueue(QueueEntry entry)
   {
      if (count == items.length)
         grow();
      // + binds tighter than &, so this is (head+count)&mask; with mask 7, head 6 and count 3, the
      // slot is 1.
      items[head + count & mask] = entry;
      count++;
   }

   public final QueueEntry getAt(int i)
   {
      return items[head + i & mask];
   }

   private final void grow()
   {
      QueueEntry[] grown = new QueueEntry[items.length * 2];
      for (int i = 0; i < items.length; i++)
         grown[i] = getAt(i);

      items = grown;
      mask = items.length - 1;
      head = 0;
   }

   private final void allocate(int i)
   {
      items = new QueueEntry[i];
      mask = i - 1;
      head = 0;
      count = 0;
   }

   /**
    * Advances past the front entry without returning it, so read it with getAt(0) first; count is
    * not checked.
    */
   public final void dequeue()
   {
      head = head + 1 & mask;
      count--;
   }
}
