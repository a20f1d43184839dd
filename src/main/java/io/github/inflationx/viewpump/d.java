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

  InflateResult intercept(d.a_2 input);

  public interface a_2 {
    InflateRequest a();

    InflateResult b(InflateRequest value);
  }

  public static final class b {
    public static final d.b a = new d.b();
  }
}
