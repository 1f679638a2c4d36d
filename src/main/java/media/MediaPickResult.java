/*
 * Holds the result of a media pick: the chosen LocalMedia items and an original flag, set together
 * by the two-argument constructor.
 */
package media;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class MediaPickResult {
    public boolean original;
    public List<LocalMedia> selectedMedia;

    public MediaPickResult() {
    }

    public MediaPickResult(boolean original, List<LocalMedia> selectedMedia) {
        this.original = original;
        this.selectedMedia = selectedMedia;
    }
}
