/*
 * Holds two adjacent int constants, 2130772005 and 2130772006, with no logic.
 */
package app.res;

/**
 * Stores attribute ids.
 */
public final class AttrIds {
    public static final int attrFirst = 2130772005;
    public static final int attrSecond = 2130772006;
}
