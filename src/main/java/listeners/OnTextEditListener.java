/*
 * Callback that hands over the TextSticker whose text should be edited.
 */
package listeners;

import com.renlazo.stylishnamedesign.TextSticker;

public interface OnTextEditListener {
    void onTextEdit(TextSticker sticker);
}
