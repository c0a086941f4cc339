/*
 * Global sizes; both read as 0 until they are assigned.
 */
package views;

/** Sizes that scale with the screen width, set by the home screen. */
public class ViewScale {
    public static float largeSize;
    public static float smallSize;
}
