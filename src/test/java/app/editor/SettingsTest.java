package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {

	@Test
	void defaultsAreReadAndPutPersistsOnlyUserValues(@TempDir Path dir) throws Exception {
		assertEquals(new Color(168, 176, 192), Settings.getColor("cinderella.defaults.background", Color.red));
		assertEquals("fallback", Settings.get("no.such.setting", "fallback"));

		String old = System.setProperty(Settings.DIR_PROPERTY, dir.toString());
		try {
			Settings.put("test.settings.key", "a value");
		} finally {
			if (old == null) {
				System.clearProperty(Settings.DIR_PROPERTY);
			} else {
				System.setProperty(Settings.DIR_PROPERTY, old);
			}
		}
		Properties saved = new Properties();
		try (InputStream in = new FileInputStream(new File(dir.toFile(), "settings.properties"))) {
			saved.load(in);
		}
		assertEquals("a value", saved.getProperty("test.settings.key"));
		assertFalse(saved.containsKey("cinderella.defaults.background"));
		assertEquals("a value", Settings.get("test.settings.key"));
	}

	@Test
	void translationsFallBackToTheKey() {
		assertEquals("Untitled", Translations.message("nofile"));
		assertEquals("no.such.message", Translations.translate("no.such.message"));
	}

	@Test
	@Timeout(5)
	void jobsRunInOrderOnTheJobExecutorThread() {
		final StringBuffer order = new StringBuffer();
		for (int i = 0; i < 3; i++) {
			final int n = i;
			ElementFactory.refresher.submit(new Runnable() {
				public void run() {
					order.append(n);
				}
			});
		}
		Job job = new Job() {
			public void execute() {
				result = Thread.currentThread().getName() + " " + order;
			}
		};
		assertEquals("JobExecutor 012", GuiUtils.runJobBlocking(job));
	}

	@Test
	void scheduledTaskRunsUntilItsIntervalIsNegative() throws Exception {
		final AtomicInteger frames = new AtomicInteger();
		final CountDownLatch done = new CountDownLatch(3);
		ElementFactory.refresher.schedule(new ScheduledTask() {
			public void runFrame() {
				frames.incrementAndGet();
				done.countDown();
			}

			public long getInterval() {
				return frames.get() < 3 ? 5L : -1L;
			}
		}, 1L);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		Thread.sleep(100);
		assertEquals(3, frames.get());
	}
}
