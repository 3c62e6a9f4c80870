/**
 * Stand-in for the floating-point class that games for CLDC 1.0 phones shipped with, which no
 * registry serves. It holds only what GameScreen.calcul_points calls.
 */
public class Float {
  private double value;

  public Float(long value) {
    this.value = value;
  }

  /**
   * Real square root.
   */
  public static Float sqrt(Float f) {
    Float root = new Float(0);
    root.value = Math.sqrt(f.value);
    return root;
  }

  /**
   * Truncates toward zero.
   */
  public long toLong() {
    return (long) value;
  }
}
