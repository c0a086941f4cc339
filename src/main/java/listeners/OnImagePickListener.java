/*
 * Callback that receives an x, y point; CollageFrameView reports a tap on an empty frame through
 * it.
 */
package listeners;

public interface OnImagePickListener {
    void onImagePick(float x, float y);
}
