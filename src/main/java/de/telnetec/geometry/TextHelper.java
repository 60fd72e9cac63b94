/*
 * Parses text containing inline "@" commands into a list of render parts and a parallel list of
 * source pieces, and collects the scene elements that the text depends on. parse tokenizes the
 * string, hands each "@" sequence to parseAtCommand, and that method adds parts through the add*
 * helpers while readElement and readFormula consume the tokens after the command letter. The
 * tokenizer, working vectors and dependency set are fields shared by these methods, so parse must
 * run before render or renderText show anything. setContext must be called before parsing any
 * element or formula command, since those look up the scene and compiler through construction.
 */
package de.telnetec.geometry;

import app.editor.ElementFactory;
import app.editor.Expression;
import app.editor.Evaluable;
import app.editor.Plugin;
import app.editor.Placeable;
import app.editor.Renderer;
import app.editor.Strings;
import app.editor.TextPart;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class TextHelper {
  /**
   * Filled from commandList at the end of parse, and read up to commandCount; empty until the
   * first parse, so render returns "" before then.
   */
  public Object[] commands = NO_ARGS;
  public Object[] textParts = NO_ARGS;
  public int commandCount;
  public int textPartCount;
  /**
   * Used only as the starting capacity of the render buffers; longer output still grows the
   * buffer.
   */
  public int initialBufferSize = 10;

  /**
   * Working lists for a single parse; each parse replaces them and then copies them into commands
   * and textParts.
   */
  public Vector commandList;
  public Vector textList;

  /**
   * Holds each element as both key and value, so it works as a set of dependencies with no
   * duplicates.
   */
  public Hashtable elementSet;
  public StringTokenizer tokenizer;

  public ElementFactory construction;
  public Renderer printContext;

  /**
   * Maps a letter name to its Greek character, in lowercase and capitalized forms; alternate
   * spellings such as "lamda", "my", "ny" and "ypsilon" map to the same character as their usual
   * names.
   */
  public static Hashtable GREEK_LETTERS = new Hashtable();

  private static final Object[] NO_ARGS = new Object[0];

  static {
    GREEK_LETTERS.put("alpha", "\u03b1");
    GREEK_LETTERS.put("beta", "\u03b2");
    GREEK_LETTERS.put("gamma", "\u03b3");
    GREEK_LETTERS.put("delta", "\u03b4");
    GREEK_LETTERS.put("epsilon", "\u03b5");
    GREEK_LETTERS.put("zeta", "\u03b6");
    GREEK_LETTERS.put("eta", "\u03b7");
    GREEK_LETTERS.put("theta", "\u03b8");
    GREEK_LETTERS.put("iota", "\u03b9");
    GREEK_LETTERS.put("kappa", "\u03ba");
    GREEK_LETTERS.put("lambda", "\u03bb");
    GREEK_LETTERS.put("lamda", "\u03bb");
    GREEK_LETTERS.put("mu", "\u03bc");
    GREEK_LETTERS.put("my", "\u03bc");
    GREEK_LETTERS.put("nu", "\u03bd");
    GREEK_LETTERS.put("ny", "\u03bd");
    GREEK_LETTERS.put("xi", "\u03be");
    GREEK_LETTERS.put("omicron", "\u03bf");
    GREEK_LETTERS.put("pi", "\u03c0");
    GREEK_LETTERS.put("rho", "\u03c1");
    GREEK_LETTERS.put("sigma", "\u03c3");
    GREEK_LETTERS.put("tau", "\u03c4");
    GREEK_LETTERS.put("upsilon", "\u03c5");
    GREEK_LETTERS.put("ypsilon", "\u03c5");
    GREEK_LETTERS.put("phi", "\u03c6");
    GREEK_LETTERS.put("chi", "\u03c7");
    GREEK_LETTERS.put("psi", "\u03c8");
    GREEK_LETTERS.put("omega", "\u03c9");

    GREEK_LETTERS.put("Alpha", "\u0391");
    GREEK_LETTERS.put("Beta", "\u0392");
    GREEK_LETTERS.put("Gamma", "\u0393");
    GREEK_LETTERS.put("Delta", "\u0394");
    GREEK_LETTERS.put("Epsilon", "\u0395");
    GREEK_LETTERS.put("Zeta", "\u0396");
    GREEK_LETTERS.put("Eta", "\u0397");
    GREEK_LETTERS.put("Theta", "\u0398");
    GREEK_LETTERS.put("Iota", "\u0399");
    GREEK_LETTERS.put("Kappa", "\u039A");
    GREEK_LETTERS.put("Lambda", "\u039B");
    GREEK_LETTERS.put("Lamda", "\u039B");
    GREEK_LETTERS.put("Mu", "\u039C");
    GREEK_LETTERS.put("My", "\u039C");
    GREEK_LETTERS.put("Nu", "\u039D");
    GREEK_LETTERS.put("Ny", "\u039D");
    GREEK_LETTERS.put("Xi", "\u039E");
    GREEK_LETTERS.put("Omicron", "\u039F");
    GREEK_LETTERS.put("Pi", "\u03A0");
    GREEK_LETTERS.put("Rho", "\u03A1");
    GREEK_LETTERS.put("Sigma", "\u03A3");
    GREEK_LETTERS.put("Tau", "\u03A4");
    GREEK_LETTERS.put("Upsilon", "\u03A5");
    GREEK_LETTERS.put("Ypsilon", "\u03A5");
    GREEK_LETTERS.put("Phi", "\u03A6");
    GREEK_LETTERS.put("Chi", "\u03A7");
    GREEK_LETTERS.put("Psi", "\u03A8");
    GREEK_LETTERS.put("Omega", "\u03A9");

  }

  /**
   * Also makes the construction's evalContext the default renderer used by render.
   */
  public void setContext(ElementFactory construction) {
    this.construction = construction;
    setDefaultContext(construction.evalContext);
  }

  public void setDefaultContext(Renderer context) {
    printContext = context;
  }

  /**
   * A null context falls back to printContext; each part renders against the chosen renderer and
   * the results are joined in parse order.
   */
  public String render(Renderer context) {
    Renderer current = printContext;
    if (context != null)
      current = context;
    StringBuffer buffer = new StringBuffer(initialBufferSize + 10);
    for (int i = 0; i < commandCount; i++) {
      TextPart part = (TextPart) commands[i];
      buffer.append(part.render(current));
    }
    return buffer.toString();
  }

  /**
   * Rebuilds the source form from textParts by joining each entry's toString, so element entries
   * contribute whatever their toString returns.
   */
  public String renderText() {
    StringBuffer buffer = new StringBuffer(initialBufferSize + 10);
    for (int i = 0; i < textPartCount; i++) {
      buffer.append(textParts[i].toString());
    }
    return buffer.toString();
  }

  public PGElement[] parse(String s) {
    return parse(s, null);
  }

  /**
   * Each call resets formulaUsed and replaces every working structure, so results of an earlier
   * parse are overwritten rather than merged; a null string parses like an empty one.
   */
  public PGElement[] parse(String s, PGElement exclude) {
    if (s == null)
      s = "";

    formulaUsed = false;

    elementSet = new Hashtable();

    // The excluded element is put in the set up front and removed again before the
    // dependencies are returned.
    if (exclude != null)
      elementSet.put(exclude, exclude);

    // With returnDelims set to true each delimiter character comes back as its own token, so a
    // plain element name after a command must be a single token unless it is quoted.
    tokenizer = new StringTokenizer(s, " \"@%#$+-*/^.,!;:=|{}", true);
    commandList = new Vector();
    textList = new Vector();

    StringBuffer buffer = new StringBuffer(10);

    String token;
    while (tokenizer.hasMoreTokens()) {
      token = tokenizer.nextToken();
      // Pending plain text is flushed first so the parts stay in source order around the command.
      if ("@".equals(token)) {
        if (buffer.length() > 0) {
          addTextCommand(buffer.toString());
          textList.addElement(buffer.toString());
          buffer = new StringBuffer(10);
        }
        pendingSpace = false;
        parseAtCommand();
        continue;
      }
      // After a Greek letter one following space is consumed: "@alpha b" gives tokens "@",
      // "alpha", " ", "b", renders as "αb" through an empty part, and keeps "@alpha b" as text.
      if (pendingSpace && token.equals(" ")) {
        addTextCommand("");
        textList.addElement(" ");
      }
      else
        buffer.append(token);

      pendingSpace = false;
    }

    if (buffer.length() > 0) {
      addTextCommand(buffer.toString());
      textList.addElement(buffer.toString());
    }

    if (exclude != null)
      elementSet.remove(exclude);

    // The returned array follows Hashtable enumeration order, not the order in which the elements
    // appear in the text.
    PGElement[] elements = new PGElement[elementSet.size()];
    Enumeration e = elementSet.keys();
    int i = 0;
    while (e.hasMoreElements()) {
      elements[i] = (PGElement) e.nextElement();
      i++;
    }
    commandCount = commandList.size();
    commands = new Object[commandCount];
    for (i = 0; i < commandCount; i++)
      commands[i] = commandList.elementAt(i);
    textPartCount = textList.size();
    textParts = new Object[textPartCount];
    for (i = 0; i < textPartCount; i++)
      textParts[i] = textList.elementAt(i);

    return elements;
  }

  /**
   * The caller must have checked that a token remains. A name in double quotes may span several
   * tokens; running out of tokens counts as the closing quote, and the collected text is unescaped
   * before lookup. An unknown name adds a "?name?" placeholder part and a quoted source piece,
   * then returns null.
   */
  private PGElement readElement(String prefix) {
    String token = tokenizer.nextToken();
    PGElement element = null;
    if (token.equals("\"")) {
      StringBuffer buffer2 = new StringBuffer(10);
      token = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "\"";
      while (!token.equals("\"")) {
        buffer2.append(token);
        token = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "\"";
      }
      token = Strings.unescape(buffer2.toString());
    }
    // The element is looked up by its name in the scene's element list.
    element = construction.scene.elementList.find(token);
    if (element == null) {
      addTextCommand(prefix + "?" + token + "?");
      textList.addElement(prefix + "\"" + token + "\"");
    }
    return element;
  }

  private boolean formulaUsed;

  public boolean hasFormula() {
    return formulaUsed;
  }

  /**
   * Collects tokens until the first "}" or the end of input, so a formula cannot itself contain
   * "}"; the caller must ensure a token remains. A compile result of null leaves a "?{...}?"
   * placeholder part.
   */
  private Evaluable readFormula(String prefix) {
    StringBuffer sb2 = new StringBuffer(10);
    String token = tokenizer.nextToken();

    while (!token.equals("}")) {
      sb2.append(token);
      token = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "}";
    }

    String formulaString = sb2.toString();

    Plugin compiler =
      construction.getPlugin("de.telnetec.geometry.formula.CindyScriptCompiler");

    Evaluable result = compiler.compile(formulaString, "Inline Text");
    if (result == null) {
      addTextCommand(prefix + "?{" + formulaString + "}?");
      textList.addElement(prefix + formulaString + "}");
    }
    return result;
  }

  public boolean pendingSpace;

  /**
   * Chooses the part from the token right after "@". An "@" with nothing after it becomes "@?",
   * and a command letter with nothing after it becomes that command followed by "??".
   */
  private void parseAtCommand() {
    if (!tokenizer.hasMoreTokens()) {
      addTextCommand("@?");
      textList.addElement("@");
      return;
    }
    String token = tokenizer.nextToken();

    // "@." is the way to write a literal "@" in the rendered text.
    if (token.equals(".")) {
      addTextCommand("@");
      textList.addElement("@.");
      return;
    }

    if (token.equals("$")) {
      if (!tokenizer.hasMoreTokens()) {
        addTextCommand("@$??");
        textList.addElement("@$");
        return;
      }

      PGElement element = readElement("@$");

      if (element != null) {
        // The element's name is copied into static text here, so a later rename is not shown, and
        // the element is not added as a dependency.
        addTextCommand(element.name);
        textList.addElement("@$");
        textList.addElement(element);
      }
      return;
    }

    if (token.equals("#")) {
      if (!tokenizer.hasMoreTokens()) {
        addTextCommand("@#??");
        textList.addElement("@#");
        return;
      }

      PGElement element = readElement("@#");

      if (element != null) {
        // "@#" and "@%" both register the element as a dependency, one as a reference part and one
        // as a value part.
        addElementRef(element);
        textList.addElement("@#");
        textList.addElement(element);
        elementSet.put(element, element);
      }
      return;
    }

    if (token.equals("%")) {
      if (!tokenizer.hasMoreTokens()) {
        addTextCommand("@%??");
        textList.addElement("@%");
        return;
      }

      PGElement element = readElement("@%");

      if (element != null) {
        addElementValue(element);
        textList.addElement("@%");
        textList.addElement(element);
        elementSet.put(element, element);
      }
      return;
    }

    if (token.equals("@")) {
      if (!tokenizer.hasMoreTokens()) {
        addTextCommand("@@??");
        textList.addElement("@@");
        return;
      }

      PGElement element = readElement("@@");

      if (element != null) {
        addCommand(element.resolve());
        textList.addElement("@@");
        textList.addElement(element);
        // For "@@" the element counts as a dependency only when what it resolves to is Placeable.
        if (element.resolve() instanceof Placeable)
          elementSet.put(element, element);
      }
      return;
    }

    if (token.equals("{")) {
      if (!tokenizer.hasMoreTokens()) {
        addTextCommand("@{??");
        textList.addElement("@{");
        return;
      }

      Evaluable formula = readFormula("@{");

      if (formula != null) {
        Plugin compiler =
          construction.getPlugin("de.telnetec.geometry.formula.CindyScriptCompiler");
        // The compiler plugin is fetched again here to build the formula part, and formulaUsed
        // marks the text as needing formula evaluation.
        addFormulaValue(formula, compiler);
        textList.addElement("@{");
        textList.addElement(formula);
        textList.addElement("}");
        formulaUsed = true;
      }
      return;
    }

    // A token that is not a known Greek name falls through and is kept verbatim, together with its
    // "@".
    String noGreekToken = (String) GREEK_LETTERS.get(token);
    if (noGreekToken != null) {
      addTextCommand(noGreekToken);
      textList.addElement("@" + token);
      pendingSpace = true;
      return;
    }

    addTextCommand("@" + token);
    textList.addElement("@" + token);
  }

  private void addElementValue(PGElement element) {
    commandList.addElement(TextPart.of(element));
  }

  private void addFormulaValue(Evaluable formula, Plugin compiler) {
    commandList.addElement(TextPart.ofFormula(formula, compiler));
  }

  private void addCommand(Expression command) {
    commandList.addElement(TextPart.ofExpression(command));
  }

  private void addElementRef(PGElement element) {
    commandList.addElement(TextPart.ofRef(element));
  }

  private void addTextCommand(String text) {
    commandList.addElement(TextPart.ofText(text));
  }

}
