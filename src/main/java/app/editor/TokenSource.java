package app.editor;

/**
 * A source of tokens: a scanner hands them out one by one, ending with a token of type
 * ScanToken.EOF_TYPE.
 */
public interface TokenSource {

	ScanToken nextToken() throws TokenReadException;
}
