package io.github.inflationx.viewpump;

public final class R {
  private R() {
  }

  public static final class id {
    public static final int viewpump_layout_res = 2131231222;

    public static final int viewpump_tag_id = 2131231223;
  }
}
