/*
 * Holds fixed integer identifiers as named compile-time constants in a class that is never
 * instantiated.
 */
package q.rorbin.badgeview;

public final class R$id {
  /**
   * The private constructor blocks instantiation, so callers reach these constants statically.
   */
  private R$id() {}

  public static final int all = 2131230809;

  public static final int chains = 2131230870;

  public static final int none = 2131231517;

  public static final int packed = 2131231528;

  public static final int parent = 2131231530;

  public static final int spread = 2131231712;

  public static final int spread_inside = 2131231713;

  public static final int wrap = 2131232079;
}
