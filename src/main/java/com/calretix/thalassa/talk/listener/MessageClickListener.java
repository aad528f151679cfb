package com.calretix.thalassa.talk.listener;

/**
 * Taps on a chat row (MessageAdapter) handed to the chat screen.
 */
public interface MessageClickListener {

    void onImageClick(int position);

    /** The failed-send mark: send again. */
    void onStatusClick(int position);

    void onCopyClick(int position);

    void backForHome();
}
