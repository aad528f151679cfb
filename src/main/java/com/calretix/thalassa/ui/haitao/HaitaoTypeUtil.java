/*
 * View-type codes the adapter uses for the carousel, footer and two-product row.
 */
package com.calretix.thalassa.ui.haitao;

public interface HaitaoTypeUtil {

	int LUNBO = 1;
	int BOTTOMLAYER = 2;
	int BOTTOMREMAI = 3;
}
