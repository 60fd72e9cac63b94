/*
 * Loads a file named by a string argument from the directory held in the "loaddirectory" variable,
 * parses its text as a formula through the context, and returns that formula's value. The parsed
 * formula and its text are cached in loadedFormula and lastSource. Failures to open, read or parse
 * are reported and give undefined.
 */
package app.editor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.net.URL;

/**
 * Cindy formula to load a file into a list.
 */
public class DataLoadFormula extends Operator {

    // last opened file input stream
	public InputStream stream;
	/**
	 * Starts empty and, after a load, holds the text of the loaded file.
	 */
	public String lastSource = "";
	public Operator loadedFormula;

    public DataLoadFormula (OperatorNode2 node) {
        super(node);
    }

	/**
	 * A File opens as a file stream, a URL through openStream, and a String as a stream over its
	 * own characters; anything else throws FileNotFoundException.
	 */
	public static InputStream openStream2(Object source) throws IOException {
		if(source instanceof File){
			return new FileInputStream((File)source);
		}else if(source instanceof URL){
			return ((URL)source).openStream();
		}else if(source instanceof String){
			return new StringBufferInputStream((String)source);
		}
		throw new FileNotFoundException( "Could not create Stream for " + source);
	}

	/**
	 * Compares canonical paths, and the added separator keeps "/data" from matching "/database/x".
	 * For example, with base "/data/", the path "/data/../etc/x" becomes "/etc/x" and is rejected.
	 * An empty directory means ".".
	 */
	private static boolean isInsideDirectory(String directory, File f) throws IOException {
		String base = new File(directory.length() == 0 ? "." : directory).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return f.getCanonicalPath().startsWith(base);
	}

	@Override
	public Expression evaluate() {
        if (operands[0].isUndefined()) {
			return UndefinedValue.INSTANCE;
        }

        Expression f0 = operands[0].evaluate();
        if (f0.getType() == 13) {

            String directory =
                ((StringValue)context.variables.getElement("loaddirectory").evaluate()).text;
            // When the argument equals lastSource nothing is loaded, and evaluation falls through
            // to undefined at the end.
            if (!lastSource.equals(f0.stringValue())) {
                String source = f0.stringValue();
                // The file is looked up in the directory; an empty one means the current directory.
                // A name that leads out of it (../x) is rejected below.
                File f = new File(directory.length() == 0 ? "." : directory, source);
                try {
                    if (!isInsideDirectory(directory, f)) {
                        throw new FileNotFoundException("File is outside the load directory: " + source);
                    }
                    stream = openStream2(f);
                    BufferedInputStream i = new BufferedInputStream(stream);
                    StringBuffer buf = new StringBuffer();
                    int available;
                    // Reads as many bytes as available() reports until it reports zero, decoding
                    // each chunk with the platform default charset.
                    while ((available = i.available()) > 0) {
                        byte[] t = new byte[available];
                        i.read(t, 0, available);
                        buf.append(new String(t));
                    }
                    String load = buf.toString();
                    System.out.println("input = " + load);
                    // The text is parsed again only when no formula is cached yet or the text has
                    // changed.
                    if (loadedFormula == null || !lastSource.equals(load)) {
                        // OK, so now we access an internal function from the parser.
                        loadedFormula = context.parse(load, source);
                        lastSource = load;
                    }
                    i.close();
                    return loadedFormula.evaluate();
                } catch (Exception ex) {
                    // stream is null when the failure came before opening.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException closeEx) {
                        }
                    }
                    reportError("DATA LOAD ERROR in import(): " + ex.getMessage());
                    reportError("Cannot load " + f.getAbsoluteFile());
                    System.err.println(ex);
                    return UndefinedValue.INSTANCE;
                }
            }
        }
        else {
            reportTypeError();
            return UndefinedValue.INSTANCE;
        }
        return UndefinedValue.INSTANCE;
    }
}
