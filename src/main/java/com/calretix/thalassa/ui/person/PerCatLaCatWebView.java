package com.calretix.thalassa.ui.person;

import com.calretix.thalassa.ui.sysmessage.MsgJumpWebView;

/**
 * The web page opened from the person centre ("invite") and the coupon picker: the same page as
 * MsgJumpWebView (the "url" extra, titled by "title"; blank when a caller gives neither).
 */
public class PerCatLaCatWebView extends MsgJumpWebView {
}
