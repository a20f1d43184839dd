package io.github.inflationx.viewpump;

public interface d {
  /**
   * Interface fields are implicitly static final, so this runs exactly once, when d is
   * initialised.
   */
  boolean begin$ = begin$();

  static boolean begin$() {
    // Touches b.a so that b is initialised together with this interface.
    b instance = b.a;
    return true;
  }

  c intercept(d.a_2 input);

  public interface a_2 {
    io.github.inflationx.viewpump.b a();

    c b(io.github.inflationx.viewpump.b value);
  }

  public static final class b {
    public static final d.b a = new d.b();
  }
}
