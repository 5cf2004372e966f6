/*
 * Holds four consecutive int constants, 2131165478 through 2131165481, each a compile-time
 * constant.
 */
package app.res;

/**
 * Stores dimen ids.
 */
public final class DimenIds {
    public static final int dimenLowerA = 2131165478;
    public static final int dimenLowerB = 2131165479;
    public static final int dimenLowerC = 2131165480;
    public static final int dimenLowerD = 2131165481;
}
