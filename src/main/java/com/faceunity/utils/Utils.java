/*
 * Picks a camera preview size: supported sizes are sorted by width and then by height, smallest
 * first, and the first one at least 640 wide is returned. If none is that wide, the smallest size
 * is returned, and null if the list is empty.
 */
package com.faceunity.utils;

import android.hardware.Camera;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Utils {

    /**
     * Sorting reorders the list that getSupportedPreviewSizes returned. For example, from 320x240,
     * 640x480 and 1280x720 it picks 640x480; from 176x144 and 320x240 alone it picks 176x144.
     */
    public static Camera.Size getBestSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Comparator<Camera.Size> comparator = new SizeComparator();
        Collections.sort(sizes, comparator);
        Camera.Size result = null;
        for (Camera.Size size : sizes) {
            if (null == result) {
                result = size;
            }

            if (size.width == 640 || size.width > 640) {
                result = size;
                break;
            }
        }
        return result;
    }

    /**
     * Orders sizes by width and then by height, both ascending; sizes equal in both compare as 0.
     */
    static class SizeComparator implements Comparator<Camera.Size> {

        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width > rhs.width) {
                return 1;
            } else if (lhs.width == rhs.width) {
                if (lhs.height > rhs.height) {
                    return 1;
                }
                else if (lhs.height == rhs.height) {
                    return 0;
                } else {
                    return -1;
                } 
            } else {
                return -1;
            }
        }
    }
    
}
