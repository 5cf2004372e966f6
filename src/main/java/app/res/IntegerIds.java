package app.res;

/**
 * Stores an integer id.
 */
public final class IntegerIds {
    public static final int integerA = 2131361819;
}
