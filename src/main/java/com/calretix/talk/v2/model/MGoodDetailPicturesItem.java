package com.calretix.talk.v2.model;

import java.io.Serializable;

/**
 * One picture post in MGoodDetailsMain.look_purchases. Its only reader,
 * talk.v2.pictures.common.ViewXiangguanPictures, is not in the tree yet, so no member is known.
 */
public class MGoodDetailPicturesItem implements Serializable {
}
