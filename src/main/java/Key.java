import javax.microedition.lcdui.Canvas;

/**
 * Steuerung.
 * Bei den meisten Handys ist die Abbildung wie 2 ober Pfeil hoch, etc.
 *
 */
public class Key {

  /**
   * Each flag stays true from press until release. The caller reads the flags whenever it wants.
   */
  boolean up = false;
  boolean down = false;
  boolean left = false;
  boolean right = false;
  boolean menu_left = false;
  boolean menu_right = false;
  boolean[] key_num = new boolean[10];

  public Key() {
    int i;
    for (i = 0; i < 10; i++) {
      key_num[i] = false;
    }
  }

  /**
   * soll: Abfrage der Kommandos bei Betaetigen der Taste
   * tut: machts
   * @see javax.microedition.lcdui.Canvas#keyPressed(int)
   */
  public void keyPressed(int keyCode) {
    // Pfeil hoch auf dem Handy... 2 (Nokia) /50
    if ((keyCode == Canvas.UP) || (keyCode == Canvas.KEY_NUM2)) {
      up = true;
    }

    // Pfeil runter auf dem Handy... 8 (Nokia) /56
    if ((keyCode == Canvas.DOWN) || (keyCode == Canvas.KEY_NUM8)) {
      down = true;
    }

    // Pfeil nach links auf dem Handy... 4 (Nokia) / 52
    if ((keyCode == Canvas.LEFT) || (keyCode == Canvas.KEY_NUM4)) {
      left = true;
    }

    // Pfeil nach rechts auf dem Handy... 6 (Nokia) /54
    if ((keyCode == Canvas.RIGHT) || (keyCode == Canvas.KEY_NUM6)) {
      right = true;
    }

    // Menue Taste links 5
    if (keyCode == 21 || (keyCode == 20) || (keyCode == Canvas.KEY_NUM5)) {
      menu_left = true;
    }

    // Menue Taste rechts - Auflegen beim Handy
    if (keyCode == 22)
    {
      menu_right = true;
    }

    // 0-9 Tasten
    if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
      // KEY_NUM0 to KEY_NUM9 are consecutive, so the index is the digit. A digit key can also set
      // a direction flag above.
      key_num[keyCode - Canvas.KEY_NUM0] = true;
    }
  }

  /**
   * Each flag is cleared by the same codes that set it.
   */
  public void keyReleased(int keyCode) {
    // Pfeil hoch auf dem Handy...

    if ((keyCode == Canvas.UP) || (keyCode == Canvas.KEY_NUM2)) {
      up = false;
    }

    // Pfeil runter auf dem Handy...
    if ((keyCode == Canvas.DOWN) || (keyCode == Canvas.KEY_NUM8)) {
      down = false;
    }

    // Pfeil nach links auf dem Handy...
    if ((keyCode == Canvas.LEFT) || (keyCode == Canvas.KEY_NUM4)) {
      left = false;
    }

    // Pfeil nach rechts auf dem Handy...
    if ((keyCode == Canvas.RIGHT) || (keyCode == Canvas.KEY_NUM6)) {
      right = false;
    }

    // Menue Taste links
    if (keyCode == 21 || (keyCode == 20) || (keyCode == Canvas.KEY_NUM5)) {
      menu_left = false;
    }

    // Menue Taste rechts - Auflegen beim Handy
    if (keyCode == 22)
    {
      menu_right = false;
    }

    // 0-9 Tasten
    if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
      key_num[keyCode - Canvas.KEY_NUM0] = false;
    }
  }
}
