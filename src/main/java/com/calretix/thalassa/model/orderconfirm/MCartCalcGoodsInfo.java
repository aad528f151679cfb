package com.calretix.thalassa.model.orderconfirm;

import java.io.Serializable;

/**
 * No code reads a field of this class yet, so it has none; Gson skips the keys of the reply.
 */
public class MCartCalcGoodsInfo implements Serializable {
}
