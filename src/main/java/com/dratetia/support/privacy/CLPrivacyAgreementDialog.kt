/*
 * Shows a privacy-agreement dialog whose title, body and detail text come from the fragment
 * arguments, with confirm and cancel buttons that dismiss it and then call listeners set from
 * outside. onCreate sets the style, onCreateView builds the layout and picks the body source,
 * onStart sizes the window, and onClick routes button taps. The body becomes a Spannable whose
 * URLSpans are replaced by ClickableSpans, so link taps go to
 * CLPrivacyAgreement.instance.openProtocol instead of the default URL handling.
 */
package com.dratetia.support.privacy

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment

class CLPrivacyAgreementDialog : DialogFragment(), View.OnClickListener {

    /**
     * Both listeners are optional; tapping a button whose listener is null only dismisses the
     * dialog.
     */
    private var positiveListener: DialogInterface.OnClickListener? = null
    private var negativeListener: DialogInterface.OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the dialog is created, which is why it is in onCreate rather than
        // onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.clp_captcha_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val arguments = arguments
        // Every argument read yields null when there is no bundle, so contentResId is then null as
        // well and the built-in body is used.
        val title = arguments?.getString("protocol_title", null)
        val contentResId = arguments?.getInt(
            "protocol_content", 0
        )
        val content = arguments?.getString(
            "protocol_content_text"
        )
        val contentFormatArgs = arguments?.getStringArrayList(
            "content_format_args"
        )
        val description = arguments?.getString("protocol_des")
        val rootView = inflater.inflate(R.layout.clp_protocol_dialog, container, false)
        val positive = rootView.findViewById<View>(R.id.clp_button_confirm)
        positive.setOnClickListener(this)
        val negative = rootView.findViewById<View>(R.id.clp_button_cancel)
        negative.setOnClickListener(this)
        val tvTitle = rootView.findViewById<TextView>(R.id.cl_textview_title)
        // A missing title hides the view instead of leaving an empty line in the layout.
        if (title != null) {
            tvTitle.text = title
        } else {
            tvTitle.visibility = View.GONE
        }
        val tvContent = rootView.findViewById<TextView>(R.id.cl_textview_content)
        // Non-blank HTML text from the arguments takes priority over the resource id; blank or
        // absent text falls back to the resource path.
        if (!content.isNullOrBlank()) {
            parseContent(content, tvContent)
        } else {
            parseContent(contentResId, contentFormatArgs, tvContent)
        }

        val tvDetail = rootView.findViewById<TextView>(R.id.cl_textview_detail)
        tvDetail.text = description ?: ""

        return rootView
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val dm = resources.displayMetrics
                val params = window.attributes
                val displayWidth = dm.widthPixels
                // Leaves 100dp of total horizontal margin: a 1080px-wide screen at density 3 gives
                // 1080 - 300 = 780px.
                val dialogWidth = displayWidth - 100 * dm.density
                params.width = dialogWidth.toInt()
                params.gravity = Gravity.CENTER
                window.attributes = params
            }
        }
        dialog?.setCanceledOnTouchOutside(false)
    }

    fun setPositiveButtonListener(listener: DialogInterface.OnClickListener) {
        positiveListener = listener
    }

    fun setNegativeButtonListener(listener: DialogInterface.OnClickListener) {
        negativeListener = listener
    }

    override fun onClick(v: View) {
        // Dismisses first and then notifies, passing the dialog reference read after dismissal; a
        // click from any other view id only dismisses.
        dismissAllowingStateLoss()
        when (v.id) {
            R.id.clp_button_confirm -> positiveListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            R.id.clp_button_cancel -> negativeListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
        }
    }

    private fun parseContent(
        contentResId: Int?,
        contentFormatArgs: ArrayList<String>?,
        tv: TextView
    ) {
        // A missing bundle or resource id falls back to the built-in text; that text has no
        // URLSpans, so the link pass changes nothing. No format args format the text with none.
        val content = if (contentResId != null && contentResId != 0) {
            // The resource string is formatted with the argument list spread as varargs before
            // HTML parsing, so placeholders in the resource are filled from content_format_args.
            Html.fromHtml(
                resources.getString(
                    contentResId, *contentFormatArgs.orEmpty().toTypedArray()
                )
            ) as Spannable
        } else {
            SpannableStringBuilder("欢迎您使用星河！为帮助您安全使用产品和服务，在您同意并授权的基础上，我们可能会对您的部分个人信息进行收集、使用和共享。请您在使用前务必仔细阅读 ").apply {
                append(CLPrivacyAgreement.getAppName(activity))
                append(" 并确定了解我们对您个人信息的处理规则。")
            }
        }
        formatContent(content)
        tv.text = content
        tv.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun parseContent(content: String, tv: TextView) {
        // Text from the arguments is parsed as HTML directly, with no format args applied.
        val spannable = HtmlCompat.fromHtml(
            content, HtmlCompat.FROM_HTML_MODE_LEGACY
        ) as Spannable
        formatContent(spannable)
        tv.text = spannable
        tv.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun formatContent(content: Spannable) {
        // Each URLSpan gets a ClickableSpan with the same start, end and flags, and the original
        // span is then removed, so LinkMovementMethod triggers only the replacement.
        val end = content.length
        val urlSpans = content.getSpans(0, end, URLSpan::class.java)
        for (span in urlSpans) {
            val url = span.url
            content.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Skips the call when the fragment is no longer attached to an activity.
                        if (activity == null) return
                        CLPrivacyAgreement.instance.openProtocol(widget.context, url)
                    }
                }, content.getSpanStart(span), content.getSpanEnd(span),
                content.getSpanFlags(span)
            )
            content.removeSpan(span)
        }
    }
}
