// Stand-in for Anko (org.jetbrains.anko, not served by any registry): the toast, alert-dialog and text-colour helpers that ui/shangxin calls, on plain android.app.AlertDialog and Toast.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.TextView
import android.widget.Toast

/** Builds an android.app.AlertDialog in Anko's style: buttons take a callback run on the clicked dialog. */
class AlertDialogBuilder(val ctx: Context) {
    /**
     * Created in the constructor. The title, message and button calls only configure it until show
     * is called.
     */
    private val builder = AlertDialog.Builder(ctx)
    /**
     * Null until show is called, so dismiss does nothing before then.
     */
    var dialog: AlertDialog? = null
        private set

    fun title(title: CharSequence) {
        builder.setTitle(title)
    }

    fun message(message: CharSequence) {
        builder.setMessage(message)
    }

    fun positiveButton(positiveText: CharSequence, callback: DialogInterface.() -> Unit = {}) {
        // The dialog passed to the platform listener becomes the callback's receiver. With the
        // default empty callback, a click only does the platform's own dismiss.
        builder.setPositiveButton(positiveText) { dialog, _ -> dialog.callback() }
    }

    fun negativeButton(negativeText: CharSequence, callback: DialogInterface.() -> Unit = {}) {
        builder.setNegativeButton(negativeText) { dialog, _ -> dialog.callback() }
    }

    fun neutralButton(neutralText: CharSequence, callback: DialogInterface.() -> Unit = {}) {
        builder.setNeutralButton(neutralText) { dialog, _ -> dialog.callback() }
    }

    /**
     * Returns this so that a call chain can keep the builder and dismiss the dialog later.
     */
    fun show(): AlertDialogBuilder {
        dialog = builder.show()
        return this
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}

/**
 * The labels come from the platform's string resources, so they follow the device language.
 */
fun AlertDialogBuilder.yesButton(callback: DialogInterface.() -> Unit) =
        positiveButton(ctx.getString(android.R.string.yes), callback)

fun AlertDialogBuilder.noButton(callback: DialogInterface.() -> Unit) =
        negativeButton(ctx.getString(android.R.string.no), callback)

fun AlertDialogBuilder.okButton(callback: DialogInterface.() -> Unit) =
        positiveButton(ctx.getString(android.R.string.ok), callback)

/**
 * The title is set only when one is given. init runs after the message, so it can replace it.
 * Nothing is shown until show is called.
 */
fun Context.alert(message: CharSequence, title: CharSequence? = null, init: (AlertDialogBuilder.() -> Unit)? = null): AlertDialogBuilder {
    val builder = AlertDialogBuilder(this)
    if (title != null) {
        builder.title(title)
    }
    builder.message(message)
    if (init != null) {
        builder.init()
    }
    return builder
}

fun Context.toast(message: CharSequence): Toast {
    // Shown at once for the short duration. The Toast is returned so the caller can cancel it.
    val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
    toast.show()
    return toast
}

/**
 * Reads back currentTextColor, the colour the view is drawing with now.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/** Anko's colour setter; TextView's own setTextColor(Int) takes precedence where both apply. */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
@JvmName("setTextColorOf")
fun TextView.setTextColor(color: Int) = setTextColor(color)
