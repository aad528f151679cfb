/*
 * Declares an empty class with no fields or methods, so instances carry no data.
 */
package com.calretix.thalassa.model.haiwaitao;

public class MHWTFocusContents {
}
