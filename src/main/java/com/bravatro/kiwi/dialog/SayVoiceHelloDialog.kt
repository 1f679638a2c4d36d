/*
 * A full-screen greeting dialog that offers two ways to greet a target user: pick a quick-reply
 * voice message from a list and confirm it, or type a text greeting with emoticons. It is the view
 * side of SayVoiceHelloPresenter. bindUser hands the user to the presenter and asks it for quick
 * replies, and the presenter answers through onRecordStateChanged and onSendSuccess. The target
 * user and the chosen reply live in the presenter, and the dialog only mirrors them in its views.
 * initViews builds the adapter from the presenter, so createPresenter has to run before it, and
 * bindUser needs both to have run.
 */
package com.bravatro.kiwi.dialog

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.voice.SayVoiceHelloPresenter
import com.braletia.chatinput.EmoticonEditText
import com.braletia.chatinput.EmoticonLayout
import com.braletia.shape.AnsenTextView
import com.app.dialog.BaseDialogK
import com.app.model.protocol.bean.Emoticon
import com.app.model.protocol.bean.QuickReply
import com.app.model.protocol.bean.User
import com.app.util.EmoticonUtil
import com.bravatro.kiwi.R
import adapters.VoiceHelloAdapter
import views.SayVoiceHelloView
import mvp.BasePresenter
import core.EmoticonParser
import utils.PresenterUtils

class SayVoiceHelloDialog(context: Context) : BaseDialogK(context, R.style.base_dialog, -1, -1), SayVoiceHelloView {
    /**
     * Optional host hook. While it is null, a successful send leaves the dialog open and the
     * common-words button does nothing.
     */
    var voiceCallback: VoiceCallback? = null
    val imageLoader: EmoticonParser = EmoticonParser(-1)
    private lateinit var ivAvatar: ImageView
    private lateinit var ivClose: View
    private lateinit var rootview: View
    private lateinit var tvAge: AnsenTextView
    private lateinit var tvLocation: AnsenTextView
    private lateinit var tvVoiceMsg: AnsenTextView
    private lateinit var tvVoiceMsgNarrow: AnsenTextView
    private lateinit var tvChangeTextVoice: AnsenTextView
    private lateinit var tvConfirm: AnsenTextView
    private lateinit var etContent: EmoticonEditText
    private lateinit var tvSend: TextView
    private lateinit var emoticonLayout: EmoticonLayout
    /**
     * Loaded once in initViews and shared with etContent so typed emoticon codes can be rendered.
     */
    private lateinit var emoticonMap: Map<String, Emoticon>
    private lateinit var recyclerview: RecyclerView
    private lateinit var adapter: VoiceHelloAdapter
    private lateinit var presenter: SayVoiceHelloPresenter

    interface VoiceCallback {
        fun onVoiceSend(user: User?, type: Int)
        fun onCommonWords()
    }

    /**
     * Used both by taps on adapter rows and by onRecordStateChanged when it selects the first
     * reply automatically.
     */
    interface QuickReplyListener {
        fun onQuickReplySelected(quickReply: QuickReply)
    }

    /**
     * Reads etContent's window token, so it only works after initViews has assigned etContent.
     */
    private fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(etContent.windowToken, 0)
    }

    /**
     * The keyboard is hidden before super.dismiss() detaches the window, while etContent's token
     * is still valid. Back-press and outside-touch cancels also pass through here.
     */
    @Synchronized
    override fun dismiss() {
        hideKeyboard()
        super.dismiss()
    }

    override fun getLayoutId(): Int = R.layout.dialog_say_voice_hello

    /**
     * The dialog closes only when a callback was registered. Without one, it stays open after the
     * send.
     */
    override fun onSendSuccess(type: Int) {
        if (voiceCallback != null) {
            voiceCallback!!.onVoiceSend(presenter.targetUser, type)
            dismiss()
        }
    }

    /**
     * A null user skips setting the target and loading replies, but the dialog is still reset to
     * voice mode.
     */
    fun bindUser(user: User?) {
        if (user != null) {
            presenter.setTargetUser(user)
            imageLoader.display(user.getAvatar_url(), this.ivAvatar)
            tvAge.text = user.getAge()
            tvAge.setSelected(user.isMan())
            tvLocation.text = user.getCity_name()
            // TextUtils.isEmpty covers both null and empty, so a user without a city hides the
            // location tag.
            tvLocation.visibility = if (TextUtils.isEmpty(user.getCity_name())) View.GONE else View.VISIBLE
            presenter.loadQuickReplies()
        }
        setVoiceMode(true)
    }

    override fun bindEvents() {
        super.bindEvents()
        setViewClickListener(this.rootview, this.clickListener)
        setViewClickListener(this.ivClose, this.clickListener)
        setViewClickListener(this.tvConfirm, this.clickListener)
        setClickListenerById(R.id.ll_voice_msg, this.clickListener)
        setClickListenerById(R.id.ll_goto_record, this.clickListener)
        setClickListenerById(R.id.tv_common_words, this.clickListener)
        setClickListenerById(R.id.tv_change_text_voice, this.clickListener)
        this.etContent.addTextChangedListener(this.textWatcher)
        this.tvSend.setOnClickListener(this.clickListener)
        this.emoticonLayout.setCallback(this.emoticonCallback)
    }

    /**
     * tvChangeTextVoice's selected flag means text mode is showing. In voice mode the reply row
     * and list container are shown, and in text mode the text input layout is shown.
     */
    fun setVoiceMode(isVoice: Boolean) {
        this.tvChangeTextVoice.setSelected(!isVoice)
        if (isVoice) {
            setVisibilityById(R.id.rl_voice_layout, View.VISIBLE)
            setVisibilityById(R.id.rl_text_layout, View.GONE)
            setVisibilityById(R.id.ll_voice_list, View.VISIBLE)
            return
        }
        setVisibilityById(R.id.rl_voice_layout, View.GONE)
        setVisibilityById(R.id.rl_text_layout, View.VISIBLE)
        setVisibilityById(R.id.ll_voice_list, View.GONE)
    }

    /**
     * True means recording is under way, so only the record entry is offered. False restores the
     * reply row, refreshes the list, and selects the first reply if the presenter has one. That
     * selection also enables the confirm button.
     */
    override fun onRecordStateChanged(isRecording: Boolean) {
        if (isRecording) {
            setVisibilityById(R.id.ll_goto_record, View.VISIBLE)
            setVisibilityById(R.id.ll_voice_msg, View.GONE)
            return
        }
        setVisibilityById(R.id.ll_goto_record, View.GONE)
        setVisibilityById(R.id.ll_voice_msg, View.VISIBLE)
        this.adapter.notifyDataSetChanged()
        // Index 0 is the first loaded reply. When no replies exist this yields null and nothing is
        // selected, so confirm stays disabled.
        val firstReply = presenter.getQuickReply(0)
        if (firstReply != null) {
            this.quickReplyListener.onQuickReplySelected(firstReply)
        }
    }

    override fun createPresenter(): BasePresenter {
        // Create the presenter when there is none yet or the existing one has to be replaced
        if (!::presenter.isInitialized || PresenterUtils.shouldRecreate(presenter)) {
            presenter = SayVoiceHelloPresenter(this)
        }
        return presenter
    }

    override fun initViews() {
        super.initViews()
        this.rootview = findViewById(R.id.rootview)
        this.ivAvatar = findViewById(R.id.iv_avatar)
        this.ivClose = findViewById(R.id.iv_close)
        this.tvAge = findViewById(R.id.tv_age)
        this.tvLocation = findViewById(R.id.tv_location)
        this.tvVoiceMsg = findViewById(R.id.tv_voice_msg)
        this.tvVoiceMsgNarrow = findViewById(R.id.tv_voice_msg_narrow)
        this.tvChangeTextVoice = findViewById(R.id.tv_change_text_voice)
        this.tvConfirm = findViewById(R.id.tv_confirm)
        // Confirm stays unselected and disabled until quickReplyListener runs for some reply.
        this.tvConfirm.setSelected(false)
        this.tvConfirm.setEnabled(false)
        this.etContent = findViewById(R.id.et_content)
        this.tvSend = findViewById(R.id.tv_send)
        this.emoticonLayout = findViewById(R.id.el_emoticon_panel)
        this.emoticonMap = EmoticonUtil.getEmoticonMap(getContext())
        this.etContent.setEmoticonMap(this.emoticonMap)
        this.recyclerview = findViewById(R.id.recyclerview)
        // Without an item animator, notifyDataSetChanged in onRecordStateChanged redraws rows
        // without a change animation.
        this.recyclerview.setItemAnimator(null)
        this.recyclerview.setHasFixedSize(true)
        this.recyclerview.setLayoutManager(LinearLayoutManager(getContext()))
        // The adapter gets the presenter here, which is why the presenter has to be created before
        // initViews.
        this.adapter = VoiceHelloAdapter(getContext(), presenter)
        this.adapter.setQuickReplyListener(this.quickReplyListener)
        this.recyclerview.setAdapter(this.adapter)
    }

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            // The send button appears for any non-empty text, including only spaces. The click
            // handler trims such input and rejects it.
            tvSend.visibility = if (!TextUtils.isEmpty(s.toString())) View.VISIBLE else View.GONE
        }
    }

    private val emoticonCallback: EmoticonLayout.EmoticonLayoutCallback = object : EmoticonLayout.EmoticonLayoutCallback {
        override fun onEmoticonClick(emoticon: Emoticon) {
            etContent.insertEmoticon(emoticon)
        }
        override fun onDelete() {
            etContent.deleteEmoticon()
        }
    }

    private val quickReplyListener: QuickReplyListener = object : QuickReplyListener {
        // The choice is stored in the presenter first, because the confirm click later reads it
        // back from there rather than from the views.
        override fun onQuickReplySelected(quickReply: QuickReply) {
            presenter.setSelectedQuickReply(quickReply)
            this@SayVoiceHelloDialog.tvVoiceMsg.text = quickReply.getRemark()
            // Choosing a reply collapses the list and clears the narrow label's selected state,
            // matching a manual collapse.
            setViewVisibility(this@SayVoiceHelloDialog.recyclerview, View.GONE)
            this@SayVoiceHelloDialog.tvVoiceMsgNarrow.setSelected(false)
            this@SayVoiceHelloDialog.tvConfirm.setSelected(true)
            this@SayVoiceHelloDialog.tvConfirm.setEnabled(true)
        }
    }

    private val clickListener: View.OnClickListener = object : View.OnClickListener{
        override fun onClick(v: View?) {
            // Tapping the background collapses the reply list, resets its indicator and hides the
            // keyboard.
            if (v!!.id == R.id.rootview) {
                setViewVisibility(recyclerview, View.GONE)
                tvVoiceMsgNarrow.setSelected(false)
                hideKeyboard()
                return
            }
            if (v.id == R.id.iv_close) {
                dismiss()
                return
            }
            if (v.id == R.id.ll_goto_record) {
                // Opens the quick-reply screen with an empty argument and then closes this dialog.
                presenter.getRouter().openQuickReply("")
                dismiss()
            } else if (v.id == R.id.ll_voice_msg) {
                // The list toggles: VISIBLE goes to GONE and GONE goes to VISIBLE. An INVISIBLE
                // list is left unchanged.
                val recyclerViewVisibility = recyclerview.visibility
                if (recyclerViewVisibility != View.VISIBLE) {
                    if (recyclerViewVisibility == View.GONE) {
                        setViewVisibility(recyclerview, View.VISIBLE)
                        tvVoiceMsgNarrow.setSelected(true)
                    }
                } else {
                    setViewVisibility(recyclerview, View.GONE)
                    tvVoiceMsgNarrow.setSelected(false)
                }
            } else if (v.id == R.id.tv_confirm) {
                val selectedQuickReply = presenter.selectedQuickReply
                // Confirm is only enabled after a selection, so this null check only guards a
                // reply that the presenter has since cleared.
                if (selectedQuickReply != null) {
                    presenter.sendQuickReplyAudio(selectedQuickReply)
                }
            } else {
                if (v.id == R.id.tv_send) {
                    // Trimming means "  hi " is sent as "hi", and input made only of spaces
                    // becomes empty.
                    val content = etContent.text.toString().trim()
                    if (TextUtils.isEmpty(content)) {
                        // Empty input shows a prompt toast and keeps the dialog open with the text
                        // untouched.
                        showToast("请输入招呼语")
                        return
                    }
                    // The dialog is not dismissed here; it closes only through onSendSuccess.
                    presenter.sendTextMessage(content)
                    return
                }
                if (v.id == R.id.tv_common_words) {
                    hideKeyboard()
                    if (voiceCallback != null) {
                        voiceCallback!!.onCommonWords()
                    }
                } else if (v.id == R.id.tv_change_text_voice) {
                    // Passing the current selected flag flips the mode. Selected (text showing)
                    // switches to voice, and unselected switches to text.
                    setVoiceMode(tvChangeTextVoice.isSelected())
                }
            }
        }
    }

    /**
     * Moving the cursor to the end lets the user keep typing after the inserted text. The text
     * watcher also fires, so the send button appears for non-empty content.
     */
    fun setContent(content: String) {
        etContent.setText(content)
        etContent.setSelection(content.length)
    }

    init {
        // Back-press and outside-touch cancels end in the overridden dismiss, so the keyboard is
        // hidden there too.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }
}
