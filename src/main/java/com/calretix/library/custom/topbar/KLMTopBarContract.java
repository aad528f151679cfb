package com.calretix.library.custom.topbar;

/**
 * What the top bar reports to its screen.
 */
public interface KLMTopBarContract {

    interface IKLMTopBarView {
        void onLeftClick();

        void onRightClick();

        void onRightLeftClick();
    }
}
