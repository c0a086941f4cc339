/*
 * Callback that carries a single float position when it changes.
 */
package listeners;

public interface OnPositionChangeListener {
    void onPositionChange(float position);
}
