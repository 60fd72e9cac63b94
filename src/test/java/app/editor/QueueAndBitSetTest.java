package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class QueueAndBitSetTest {

	@Test
	void ringQueueGrowsAndKeepsOrder() {
		RingQueue queue = new RingQueue(2);
		QueueEntry[] entries = new QueueEntry[5];
		for (int i = 0; i < 5; i++) {
			entries[i] = new QueueEntry() {};
		}
		queue.enqueue(entries[0]);
		queue.enqueue(entries[1]);
		queue.dequeue();
		for (int i = 2; i < 5; i++) {
			queue.enqueue(entries[i]);
		}
		assertEquals(4, queue.count);
		for (int i = 0; i < 4; i++) {
			assertSame(entries[i + 1], queue.getAt(i));
		}
	}

	@Test
	void bitSetCloneIsIndependent() {
		LongBitSet set = new LongBitSet(130);
		set.words[0] |= 1L << 3;
		set.words[2] |= 1L;
		LongBitSet copy = (LongBitSet) set.clone();
		assertEquals("3,128", copy.toString());
		copy.words[0] = 0;
		assertTrue(set.get(3));
		assertFalse(copy.get(3));
		assertFalse(set.get(1000));
		assertTrue(new LongBitSet(new long[] { 8 }).equals(new LongBitSet(new long[] { 8, 0 })));
		assertEquals(2, set.toIndexArray().length);
	}
}
