/*
 * Holds two public static int fields, one = 1 and two = 2, both reassignable since neither is
 * final.
 */
package app.resources;

public class IntConstants {
    public static int one = 1;
    public static int two = 2;
}
