/*
 * Tests the bug report mail from two sides. One side is a Wiser SMTP server that records what
 * arrives; the other is a scripted socket server that sends fixed replies and gives back the raw
 * bytes the client sent. withPort points the mail.port setting at the chosen port for the length
 * of one call, so each test talks to its own server. exchange and the close-or-refuse test run the
 * client and the scripted server on two threads, since each side blocks while it waits for the
 * other.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;
import org.subethamail.wiser.Wiser;
import org.subethamail.wiser.WiserMessage;

/** The bug report mail: MailSender talks SMTP to the server the settings name. */
class BugReportTest {

	/** Runs body with mail.port set to port, then restores the setting. */
	static <T> T withPort(int port, Callable<T> body) throws Exception {
		// The old value is read first so the finally block can put it back, even when the body
		// throws.
		String old = Settings.get("mail.port");
		Settings.put("mail.port", String.valueOf(port));
		try {
			return body.call();
		} finally {
			Settings.put("mail.port", old);
		}
	}

	@Test
	void aBugReportArrivesAtTheLocalServerWithSenderSubjectAndText() throws Exception {
		// Port 0 lets the system pick a free port, and getPortAllocated gives the one that was
		// taken.
		Wiser wiser = Wiser.port(0);
		wiser.start();
		try {
			withPort(wiser.getServer().getPortAllocated(), () -> {
				BugReport.send("tester@localhost", new IllegalStateException("broken\n.\nstate"));
				return null;
			});
			WiserMessage mail = wiser.getMessages().get(0);
			assertEquals("tester@localhost", mail.getEnvelopeSender());
			assertEquals("bugs@mail.example", mail.getEnvelopeReceiver());
			// The two line breaks of the exception message become spaces in the subject.
			assertEquals("java.lang.IllegalStateException: broken . state", mail.getMimeMessage().getSubject());
			String text = mail.getMimeMessage().getContent().toString();
			// The lone "." line arrives as it was, so the dot the client doubles on the way is
			// taken off again by the server; the stack trace follows with CRLF line ends.
			assertTrue(text.startsWith("java.lang.IllegalStateException: broken\r\n.\r\nstate\r\n\tat app.editor.BugReportTest"), text);
		} finally {
			wiser.stop();
		}
	}

	@Test
	void withoutAServerTheReportIsNotSent() throws Exception {
		int port;
		// Opening a socket on port 0 and closing it at once gives a port nobody listens on, so the
		// connection is refused.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		assertThrows(java.net.ConnectException.class, () -> withPort(port, () -> {
			BugReport.send("tester@localhost", new IllegalStateException("x"));
			return null;
		}));
	}

	/**
	 * A server that greets with the first reply, answers each command with the next (null: it
	 * closes the connection instead), closes after the last and gives back all it was sent.
	 */
	static String serve(ServerSocket server, String... replies) throws Exception {
		try (Socket s = server.accept()) {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			// A null reply ends the loop, which closes the socket without answering the last
			// command.
			for (int i = 0; i < replies.length && replies[i] != null; i++) {
				String reply = replies[i];
				out.write((reply + "\r\n").getBytes(StandardCharsets.US_ASCII));
				out.flush();
				// A reply with '-' in its fourth place is an SMTP continuation line, so the next
				// reply goes out without waiting for a command; "220-mail.example" and "220 ready"
				// make one two-line greeting.
				if (reply.charAt(3) == '-') {
					continue;
				}
				// After the last reply the server reads nothing more and closes, so the client
				// gets that answer and then the end of the stream.
				if (i == replies.length - 1) {
					break;
				}
				// A reply follows each command line, the 250 after DATA the line holding only ".".
				String end = reply.startsWith("354") ? "\r\n.\r\n" : "\n";
				int b;
				while ((b = in.read()) >= 0) {
					got.write(b);
					// The whole buffer is checked after each byte, so a command ends at its first
					// line feed and a message body only at CRLF, dot, CRLF.
					if (got.toString(StandardCharsets.US_ASCII).endsWith(end)) {
						break;
					}
				}
			}
			return got.toString(StandardCharsets.US_ASCII);
		}
	}

	static String exchange(String... replies) throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			Thread client = new Thread(() -> {
				try {
					withPort(server.getLocalPort(), () -> {
						MailSender.sendBugReport("a@b", "subject", "one\n.two\n.");
						return null;
					});
				} catch (Exception e) {
					// the test reads what the server got
				}
			});
			client.start();
			String got = serve(server, replies);
			client.join(5000);
			return got;
		}
	}

	@Test
	void everyLineEndsInCrLfAndDotsAtALineStartAreDoubled() throws Exception {
		// Traced: the greeting is answered with HELO, 250 hi gets MAIL FROM, the two 250 ok get
		// RCPT TO and DATA, 354 gets the body up to the lone dot, 250 sent gets QUIT, and the null
		// closes the socket.
		String got = exchange("220-mail.example", "220 ready", "250 hi", "250 ok", "250 ok", "354 go", "250 sent", null);
		assertTrue(got.startsWith("HELO "), got);
		assertTrue(got.endsWith("\r\nMAIL FROM: a@b\r\nRCPT TO: bugs@mail.example\r\nDATA\r\nFrom: a@b\r\nTo: bugs@mail.example\r\n"
				+ "Subject: subject\r\nUser-Agent: Simple Cindy SendMail\r\n\r\none\r\n..two\r\n..\r\n.\r\nQUIT\r\n"), got);
		// Equal counts of pieces when split at line feed and at CRLF mean no line feed goes out
		// without a carriage return before it.
		assertEquals(got.split("\n").length, got.split("\r\n").length);
	}

	@Test
	void aServerThatClosesOrRefusesGivesAProtocolError() throws Exception {
		// In the first case the server closes after reading HELO; in the second it refuses MAIL
		// FROM with 550.
		for (String[] replies : new String[][] { { "220 ready", null }, { "220 ready", "250 hi", "550 no such sender" } }) {
			try (ServerSocket server = new ServerSocket(0)) {
				Thread serverThread = new Thread(() -> {
					try {
						serve(server, replies);
					} catch (Exception e) {
						// the client's side is tested
					}
				});
				serverThread.start();
				ProtocolException e = assertThrows(ProtocolException.class, () -> withPort(server.getLocalPort(), () -> {
					MailSender.sendBugReport("a@b", "s", "t");
					return null;
				}));
				// The exception carries the server's last reply line. When the connection closed
				// with no reply it is null, which matches the null that ends the first case.
				assertEquals(replies[replies.length - 1], e.getMessage());
				serverThread.join(5000);
			}
		}
	}
}
