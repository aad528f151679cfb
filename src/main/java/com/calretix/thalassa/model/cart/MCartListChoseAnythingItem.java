package com.calretix.thalassa.model.cart;

import java.io.Serializable;

/**
 * One rule entry of MCartListChoseAnything. No caller reads its fields yet.
 */
public class MCartListChoseAnythingItem implements Serializable {
}
