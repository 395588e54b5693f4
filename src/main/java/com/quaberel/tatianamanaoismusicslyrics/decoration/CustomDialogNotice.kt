/*
 * The setters only store values. onCreate, which Dialog runs the first time the dialog is shown,
 * copies them into dialog_notice's views, so the setters must be called before show, and later
 * calls leave the shown views unchanged. onStart runs on every show, so an enabled fade replays
 * each time. The positive button hands the dialog itself to its listener, which may dismiss it.
 */
package com.quaberel.tatianamanaoismusicslyrics.decoration

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.quaberel.tatianamanaoismusicslyrics.R

/**
 * A notice dialog built by chaining its setters: the type picks the icon (0: a warning), and with
 * animation on the dialog animates in when shown.
 */
class CustomDialogNotice(context: Context) : Dialog(context) {

    /**
     * Defaults to 0, the warning icon; any other value gives the info icon.
     */
    private var dialogType = 0
    private var animationEnable = false
    private var titleText: String? = null
    private var contentText: String? = null
    private var positiveText: String? = null
    /**
     * Left null, the button still shows with empty text, and a tap does nothing.
     */
    private var positiveListener: ((CustomDialogNotice) -> Unit)? = null

    fun setDialogType(type: Int): CustomDialogNotice {
        dialogType = type
        return this
    }

    fun setAnimationEnable(enable: Boolean): CustomDialogNotice {
        animationEnable = enable
        return this
    }

    fun setTitleText(text: String): CustomDialogNotice {
        titleText = text
        return this
    }

    fun setContentText(text: String): CustomDialogNotice {
        contentText = text
        return this
    }

    fun setPositiveListener(text: String, listener: (CustomDialogNotice) -> Unit): CustomDialogNotice {
        positiveText = text
        positiveListener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_notice)
        findViewById<ImageView>(R.id.ivNotice).setImageResource(
            if (dialogType == 0) android.R.drawable.ic_dialog_alert else android.R.drawable.ic_dialog_info
        )
        findViewById<TextView>(R.id.tvNoticeTitle).text = titleText
        findViewById<TextView>(R.id.tvNoticeContent).text = contentText
        val btnPositive = findViewById<Button>(R.id.btnNoticePositive)
        btnPositive.text = positiveText
        btnPositive.setOnClickListener { positiveListener?.invoke(this) }
    }

    override fun onStart() {
        super.onStart()
        if (animationEnable) {
            // android.R.id.content is the dialog's content frame, so the whole layout fades, not
            // just one view.
            findViewById<View>(android.R.id.content).startAnimation(
                AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
            )
        }
    }
}
