/*
 * Holds the scanner's position and source: line, column counted from 1, the character reader, text
 * and buffer position.
 */
package app.editor;

/**
 * The lexer state.
 */
public class ScanState {
  public int line;
  public int column;
  public CharInput reader;
  public String text;
  public int bufferPos = 0;

  public ScanState(CharInput reader) {
    column = 1;
    this.reader = reader;
  }
}
