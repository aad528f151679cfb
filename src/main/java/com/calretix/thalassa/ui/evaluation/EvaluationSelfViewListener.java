/*
 * Callbacks the adapter uses to report text edits, rating taps, add-photo taps and photo-slot taps
 * per row.
 */
package com.calretix.thalassa.ui.evaluation;

public interface EvaluationSelfViewListener {
	void onEvaluationEidt(int position, String appraise_text);
	void onEvaluationClick(int position, int level);
	void onAddPhotoClick(int position);
	void onPhotoClick(int position, int closePosition);
}
