/*
 * Paints a thin horizontal separator bar. Its width is the smaller of the parent's inner width and
 * its own width, each less one. With Platform.useHighlight it fills a bar barHeight tall in the
 * highlight color; otherwise it draws a raised light gray 3D rectangle barHeight + 3 tall. The
 * preferred size is 2000 by 4 unless a width is given. update paints directly, without clearing
 * first.
 */
package app.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

public class SeparatorComponent extends Component implements Container {
  public int barHeight = 0;
  public Dimension preferredSize;

  public SeparatorComponent() {
    preferredSize = new Dimension(2000, 4);
  }

  public SeparatorComponent(int w) {
    preferredSize = new Dimension(w, 4);
  }

  @Override
  public void paint(Graphics gfx) {
    Dimension ds = getSize(), dr = getParent().getSize();
    Insets ibs = getParent().getInsets();
    int bw = Math.min(dr.width - ibs.left - ibs.right - 1, ds.width - 1);
    if (Platform.useHighlight) {
      gfx.setColor(Platform.highlightColor);
      gfx.fillRect(0, 0, bw, barHeight);
    } else {
      gfx.setColor(Color.lightGray);
      gfx.draw3DRect(0, 0, bw, barHeight + 3, true);
    }
  }

  @Override
  public void update(Graphics gfx) {
    paint(gfx);
  }

  @Override
  public Dimension getPreferredSize() {
    return preferredSize;
  }
  
}
