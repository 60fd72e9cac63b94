/*
 * Text entry through a pie menu: pointer movement over the 240 by 240 component steers a PieMenu
 * centered at 120, 120, and chosen items edit a TextTarget's text and caret. The nine top-level
 * slots hold a title, a Shift key, six letter rows and a row of caret and backspace keys. Shift is
 * shared state that uppercases labels and the next inserted letter, then clears. Each letter,
 * caret and backspace action recenters the menu so the next stroke starts from the middle.
 */
package app.editor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class QuikWritingPanel extends Component
  implements Container
{
  private PieMenu model;
  /**
   * The menu center 120, 120 used throughout is half of this size.
   */
  private static final Dimension PREFERRED_SIZE = new Dimension(240, 240);
  private TextTarget writer;

  private boolean shiftPressed = false;

  public QuikWritingPanel(TextTarget writer) {
    this.writer = writer;
    this.model = new PieMenu();
    QuikItem shiftItem = new QuikItem("Shift", 
      new ItemAction() {
      public void perform(QuikItem item) {
        // Shift only sets the flag; the next inserted letter clears it.
        QuikWritingPanel.setShift(QuikWritingPanel.this, true);
      }
    });


    QuikItem centerItem = createCenterKeys();
    ItemAction insertAction = new ItemAction() {
      public void perform(QuikItem item) {
        String text = QuikWritingPanel.getWriter(QuikWritingPanel.this).getText();
        int caret = QuikWritingPanel.getWriter(QuikWritingPanel.this).getCaret();

        String letter = item.getLabel();
        if (QuikWritingPanel.isShift(QuikWritingPanel.this)) {
          letter = letter.toUpperCase();
          QuikWritingPanel.setShift(QuikWritingPanel.this, false);
        }
        // The letter is spliced in at the caret, which then moves past it. Example: text "ab",
        // caret 1 and letter "x" give "axb" with caret 2.
        String newText = text.substring(0, caret) + letter + text.substring(caret);
        QuikWritingPanel.getWriter(QuikWritingPanel.this).setText(newText);

        QuikWritingPanel.getWriter(QuikWritingPanel.this).setCaret(caret + 1);

        QuikWritingPanel.getModel(QuikWritingPanel.this).center(120, 120);
      }
    };
    // The array index is the menu slot: 0 is the title, 1 Shift, 5 the center keys, and each
    // letter row is built for the slot it fills.
    QuikItem[] items = { 
      new QuikItem("QuikWriting"), shiftItem, 
      createLetterRow(2, insertAction), 
      createLetterRow(3, insertAction), 
      createLetterRow(4, insertAction), 
      centerItem, 
      createLetterRow(6, insertAction), 
      createLetterRow(7, insertAction), 
      createLetterRow(8, insertAction) };

    this.model.setItems(items);
    this.model.center(120, 120);

    // Plain moves and drags both feed the menu, so a stroke works with or without a pressed
    // button.
    addMouseMotionListener(new MouseMotionListener() {
      public void mouseMoved(MouseEvent event) {
        QuikWritingPanel.getModel(QuikWritingPanel.this).track(event);
        QuikWritingPanel.this.repaint();
      }

      public void mouseDragged(MouseEvent event) {
        QuikWritingPanel.getModel(QuikWritingPanel.this).track(event);
        QuikWritingPanel.this.repaint();
      }
    });
  }

  private QuikItem createCenterKeys()
  {
    QuikItem[] items = new QuikItem[9];
    items[0] = new QuikItem("");
    // One shared blank item fills the unused slots and runs the menu's returnAction.
    QuikItem blank = new QuikItem("", this.model.returnAction);
    items[1] = blank;
    items[2] = blank;
    items[3] = blank;
    items[4] = new QuikItem("left", 
      new ItemAction() {
      public void perform(QuikItem item) {
        int caret = QuikWritingPanel.getWriter(QuikWritingPanel.this).getCaret();
        // At caret 0, left leaves the caret in place but still recenters the menu.
        if (caret > 0)
          QuikWritingPanel.getWriter(QuikWritingPanel.this).setCaret(caret - 1);
        QuikWritingPanel.getModel(QuikWritingPanel.this).center(120, 120);
      }
    });
    items[5] = new QuikItem("backspace", 
      new ItemAction() {
      public void perform(QuikItem item) {
        String text = QuikWritingPanel.getWriter(QuikWritingPanel.this).getText();
        int caret = QuikWritingPanel.getWriter(QuikWritingPanel.this).getCaret();
        if (caret > 0) {
          // Removes the character before the caret. Example: "abc" with caret 2 becomes "ac" with
          // caret 1.
          text = text.substring(0, caret - 1) + text.substring(caret);
          QuikWritingPanel.getWriter(QuikWritingPanel.this).setText(text);
          QuikWritingPanel.getWriter(QuikWritingPanel.this).setCaret(caret - 1);
        }
        QuikWritingPanel.getModel(QuikWritingPanel.this).center(120, 120);
      }
    });
    items[6] = new QuikItem("right", 
      new ItemAction() {
      public void perform(QuikItem item) {
        int caret = QuikWritingPanel.getWriter(QuikWritingPanel.this).getCaret();
        // The caret stops at the end of the text.
        QuikWritingPanel.getWriter(QuikWritingPanel.this).setCaret(Math.min(caret + 1, QuikWritingPanel.getWriter(QuikWritingPanel.this).getText().length()));
        QuikWritingPanel.getModel(QuikWritingPanel.this).center(120, 120);
      }
    });
    items[7] = blank;
    items[8] = blank;

    return new QuikItem("< bs >", items);
  }

  private QuikItem createLetterRow(int index, ItemAction action) {
    // The letters come from the translated message for this slot index.
    String letters = Translations.message("quikwriting." + index);
    final QuikItem[] items = new QuikItem[9];
    items[0] = new QuikItem("");
    QuikItem blank = new QuikItem("", this.model.returnAction);
    for (int i = 1; i < items.length; i++) items[i] = blank;
    // spread the letters around the slot, wrapping over the eight directions
    int first = index - letters.length() / 2;
    int last = first + letters.length();
    for (int pos = first; pos < last; pos++) {
      int slot = pos;
      if (slot <= 0) slot += 8;
      if (slot > 8) slot -= 8;
      items[slot] = new QuikItem("" + letters.charAt(pos - first), action) {
        @Override
        public String getLabel() {
          if (QuikWritingPanel.isShift(QuikWritingPanel.this)) {
            return super.getLabel().toUpperCase();
          }
          return super.getLabel();
        }
      };
    }

    final QuikItem row = new QuikItem(letters, items);
    row.setRenderer(new ItemRenderer() {
      public Dimension getSize() {
        return null;
      }

      public void paintIcon(Kernel port, Graphics graphics, int x, int y) {
      }

      public boolean hasIcon() {
        return false;
      }

      public void paintText(Graphics graphics, double midAngle, int radius, double span, int centerX, int centerY) {
        // Letters are spread over 90 percent of the slot's angular span, starting half the letter
        // count of steps before midAngle. Example: five letters with step s sit from midAngle
        // minus 2s to midAngle plus 2s.
        double step = span * 0.9D / row.getLabel().length();
        double angle = midAngle - row.getLabel().length() / 2 * step;

        for (int i = 0; i < row.getLabel().length(); i++) {
          String letter = "" + row.getLabel().charAt(i);
          if (QuikWritingPanel.isShift(QuikWritingPanel.this)) letter = letter.toUpperCase();
          Point textOffset = PolarMath.textOffset(graphics.getFontMetrics().stringWidth(letter), graphics.getFontMetrics().getAscent(), angle);

          Point position = PolarMath.toPoint(angle, radius);
          // Screen y grows downward, so the polar y offset is subtracted from centerY.
          graphics.drawString(letter, position.x - textOffset.x + centerX, 
            centerY - (position.y - textOffset.y));

          angle += step;
        }
      }
    });
    return row;
  }

  @Override
  public Dimension getPreferredSize() {
    return PREFERRED_SIZE;
  }

  @Override
  public void paint(Graphics graphics) {
    // The menu is painted with no port.
    this.model.paint(null, graphics, 120, 120);
  }

  /**
   * These static accessors let the anonymous actions reach private state; setShift returns the
   * value it stores.
   */
  public static boolean setShift(QuikWritingPanel panel, boolean shift) {
    return panel.shiftPressed = shift;
  }

  public static PieMenu getModel(QuikWritingPanel panel) {
    return panel.model;
  }

  public static TextTarget getWriter(QuikWritingPanel panel) {
    return panel.writer;
  }

  public static boolean isShift(QuikWritingPanel panel) {
    return panel.shiftPressed;
  }
}
