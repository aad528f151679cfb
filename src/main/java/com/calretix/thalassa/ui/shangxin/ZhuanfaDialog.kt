package com.calretix.thalassa.ui.shangxin

import org.jetbrains.anko.AlertDialogBuilder

/**
 * Prompt asking the user to log in, with a "log in" and a "keep browsing" button.
 */
class ZhuanfaDialog(private val activity : ShangxinParkActivity ) : (AlertDialogBuilder) -> Unit {
    override fun invoke(builder: AlertDialogBuilder) {
        builder.title("提示")
        // Logging in sits on the negative button. The neutral button only lets the dialog close.
        builder.negativeButton("登录",
                { activity.doLogin() })
        builder.neutralButton("再看看",
                {})
    }

}
