/*
 * Mutable pair of a bitmap and its ordering index, exposed as public fields with no accessors.
 */
package com.calretix.thalassa.model.person;

import android.graphics.Bitmap;

public class CImagePiece {

    public int index;//位图在集合中的顺序
    public Bitmap bitmap;//位图 的data

    public CImagePiece() {
        index = 0;
        bitmap = null;
    }
}
