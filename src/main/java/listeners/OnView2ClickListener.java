/*
 * Callback that delivers the picked colour as an int.
 */
package listeners;

public interface OnView2ClickListener {
    void onColorSelected(int color);
}
