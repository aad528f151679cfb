/*
 * Subclasses FileProvider without changes and inherits all of its file-sharing behaviour.
 */
package com.calretix.thalassa.custom;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
