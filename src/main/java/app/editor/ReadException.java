package app.editor;

import java.io.IOException;

/**
 * Reading a scanner's input failed with an IOException, kept in io.
 */
public class ReadException extends InputReadException {

	public final IOException io;

	public ReadException(IOException io) {
		super(io.getMessage());
		this.io = io;
	}
}
