/*
 * Chat input bar built on CoreChatInput. It inflates one of several layouts chosen by a styled
 * attribute, then wires a text field, a send button, a voice record button and three bottom panels
 * (emoticons, a "more" menu grid and common expressions) that take the soft keyboard's place.
 * openPanel, showPanel, animateOpen and togglePanelAnimated open and close the panels by resizing
 * the shared bottomLayout and switching the window's soft input mode, while the KeyboardLayout
 * listener keeps keyboardShown and currentPanelType in step with the keyboard. A send passes
 * sendContent's click-interval and duplicate gates before reaching ChatInputCallback, whose
 * default methods fan each event out to several alternate names. Typing also drives an emoticon
 * search whose result list auto-hides through delayHandler, and a red packet countdown drives a
 * seek bar and an extra hint.
 */
package com.braletia.chatinput;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.EmoticonAdapter;
import adapters.KeyboardMenuAdapter;
import adapters.UsefulExpressionsAdapter;

import api.EmoticonApi;

import com.braletia.chatinput.keyboard.KeyboardLayout;
import com.braletia.chatinput.tagflow.FlowLayout;
import com.braletia.chatinput.tagflow.TagAdapter;
import com.braletia.chatinput.tagflow.UsefulExpressionsLayout;
import com.braletia.shape.AnsenTextView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.RedPacketProgress;
import com.app.svga.SVGAImageView;
import com.app.ui.CoreChatInput;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.kyleduo.switchbutton.SwitchButton;
import com.bravatro.giftview.GiftEntranceView;
import com.bravatro.kiwi.view.html.HtmlText;
import com.braletia.chatinput.model.ChatExtensionItem;
import com.braletia.chatinput.voice.VoiceRecordListener;

import executor.ExecutorHolder;

import java.util.List;

import k.i.w.i.m.sendvoice.RecordButton;

import menu.KeyboardMenuItem;

import recorder.VoiceCallback;

import reply.ReplyHelper;

import res.DrawableLoader;

import analytics.Analytics;

/**
 * The class registers itself on rootView as a layout change listener in setupListeners and removes
 * itself in releaseListeners; its onLayoutChange does nothing.
 */
public class ChatInput2 extends CoreChatInput implements View.OnLayoutChangeListener {

    /**
     * May be null at any time; every call site in the class checks it before use, and it stays
     * null through construction, so events raised from the constructors reach no one.
     */
    public ChatInputCallback callback;

    public EmoticonEditText editText;
    public ViewGroup contentContainer;
    public EmoticonLayout emoticonPanel;
    public TextView sendButton;

    public GridView morePanel;
    public SwitchButton barrageSwitch;
    public RelativeLayout bottomLayout;
    public KeyboardMenuAdapter keyboardMenuAdapter;

    public KeyboardLayout keyboardLayout;

    /**
     * The emoticon panel opens at this 220dp height; the "more" panel instead uses
     * bottomPanelHeight or smallPanelHeight, which the constructor sets to 160dp and 100dp.
     */
    public int panelHeight = DisplayHelper.dp2px(220);
    public int bottomPanelHeight;
    public int smallPanelHeight;
    /**
     * Milliseconds for the panel open and close height animations started from clicks, back
     * presses and outside touches.
     */
    public int animDuration = 100;

    public ImageView emoticonButton;
    public RecyclerView usefulExpressionsList;
    public RelativeLayout usefulExpressionsContainer;

    public ImageView voiceToggle;//语音切换按钮

    public RecordButton voiceButton;//录音按钮

    /**
     * keyboardShown is written only by the KeyboardLayout listener in setupListeners;
     * showBottomEnabled and voiceEnabled only record what setShowBottom and setShowVoiceBtn were
     * given.
     */
    public boolean keyboardShown = false, showBottomEnabled = true, voiceEnabled = true;
    public ImageView showBottomButton;

    public RecyclerView fastImageList;

    /**
     * -1 means no draft was loaded; saveDraft writes nothing until loadDraft sets chatType.
     */
    public int chatType = -1, chatSubId = -1;
    public boolean showReplyList = false;

    public View rootView;

    /**
     * True while the red packet's extra hint view (tv_other_hint) is in use. The text watcher and
     * the focus listener only toggle that view while this is set.
     */
    public boolean haveOtherHint = false;
    public View giftEntrance;//礼物入口

    /**
     * The last text sent with the switch on, and when it was sent; checkCanSend uses them to
     * refuse a repeat within 2 seconds.
     */
    public String lastKeyword = "";
    public long lastKeywordTime = 0L;
    public EmoticonAdapter emoticonAdapter;

    /**
     * Message 1 hides the fast emoticon list and marks emoticons as refreshing. The no-argument
     * Handler uses the looper of the thread that builds the view, so the hide runs on that thread.
     */
    public Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (callback != null)
                    callback.setEmoticonRefreshing(true);
                setViewVisibility(fastImageList, View.GONE);
            }
        }
    };

    /**
     * Picking a fast emoticon reports it, then queues message 1 with no delay, so the list hides
     * right after this click is handled.
     */
    public EmoticonAdapter.EmoticonClickListener emoticonClickListener = new EmoticonAdapter.EmoticonClickListener() {
        @Override
        public void onEmoticonClick(EmoticonImage emoticonImage) {
            if (callback != null) {
                callback.onEmoticonSelected(emoticonImage);
                callback.setEmoticonRefreshing(true);
            }
            if (delayHandler != null) {
                delayHandler.sendEmptyMessageDelayed(1, 0L);
            }
        }
    };

    /**
     * currentPanelType flips to otherPanelType when the keyboard shows and back to
     * emoticonPanelType when it hides, so otherPanelType stands for "keyboard up" in isPanelOpen,
     * dispatchTouchOutside and the close callbacks.
     */
    public int emoticonPanelType = 1;
    public int otherPanelType = 2;
    public int currentPanelType = emoticonPanelType;
    /**
     * Stays 0 until setKeyword_max_length is called, and while it is 0 queryEmoticons returns
     * early for every non-empty text.
     */
    public int keywordMaxLength;

    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The IME send action sends the trimmed text; returning false leaves the action
            // unconsumed for the editor's default handling.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (editText.getText() == null) return false;
                String text = editText.getText().toString().trim();
                sendContent(text);
            }
            return false;
        }
    };
    /**
     * Both arrays cap input at 50 characters. The switch listener swaps between them only after
     * setOtherFiltersEnabled(true).
     */
    public InputFilter[] defaultFilters = new InputFilter[]{new InputFilter.LengthFilter(50)};
    public InputFilter[] otherFilters = new InputFilter[]{new InputFilter.LengthFilter(50)};
    public CompoundButton.OnCheckedChangeListener barrageCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The switch on shows the checked hint and off shows the default one; a hint that was
            // never set comes back as "" from its getter.
            setHint(isChecked ? getCheckedHintText() : getDefaultHintText());
            if (otherFiltersEnabled) {
                setFilters(isChecked ? defaultFilters : otherFilters);
            }
        }
    };
    /**
     * Read by the switch listener on each change; setting it does not reapply filters by itself.
     */
    public boolean otherFiltersEnabled = false;
    public List<String> emoticonKeywords;

    public void setOtherFiltersEnabled(boolean enabled) {
        this.otherFiltersEnabled = enabled;
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s == null ? "" : s.toString();
            // On a double newline each pair collapses to one newline. setText re-enters this
            // watcher with the shorter text.
            if (s != null && text.contains("\n\n")) {
                // Example: three newlines become two on this pass ("\n\n\n" becomes "\n\n"), and
                // the re-entered call turns them into one.
                s = text.replace("\n\n", "\n");
                editText.setText(s);
                // setText puts the cursor at the start, so it is moved back to the end of the
                // collapsed text.
                moveCursorToEnd();
            }
            // The extra hint shows only while the field is empty, so typed text hides it and
            // clearing the field brings it back.
            if (haveOtherHint) {
                View view = findViewById(R.id.tv_other_hint);
                if (view != null) {
                    if (s == null || TextUtils.isEmpty(s.toString())) {
                        view.setVisibility(VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
            }

            if (callback != null) {
                callback.onInputTextChanged(s);
            }

            // Every change runs the emoticon search on the whole current text, not only on the
            // inserted part.
            queryEmoticons(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only text hides the send button, because only text that is non-empty
            // after trimming shows it.
            if (!TextUtils.isEmpty(s) && s.toString().trim().length() > 0) {
                setViewVisibility(sendButton, VISIBLE);
            } else {
                setViewVisibility(sendButton, GONE);
            }
            Analytics.getInstance().onInputChanged();
        }
    };

    /**
     * One listener serves every clickable view the bar wires, including the common expression list
     * items, and dispatches on the clicked view's id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_send) {
                //此处手动判断防止空串进入发送
                Editable text = editText.getText();
                if (text == null) return;
                // Whitespace-only text gets past this check and reaches sendContent as an empty
                // string, which sends nothing to the callback.
                if (TextUtils.isEmpty(text.toString())) return;
                String content = editText.getText().toString().trim();
                sendContent(content);
            } else if (v.getId() == R.id.iv_voice) {
                // A selected voice toggle means voice mode is on, so a second tap goes back to
                // text input and raises the keyboard through closeAllPanels.
                if (voiceToggle.isSelected()) {
                    closeAllPanels();
                } else {
                    startVoiceInput();
                }
            } else if (v.getId() == R.id.iv_emoticon) {
                onEmoticonButtonClick();
            } else if (v.getId() == R.id.et_content) {
                closeAllPanels();
                if (callback != null) {
                    callback.onInputClick(v);
                }
            } else if (v.getId() == R.id.iv_show_bottom) {
                toggleShowBottom();
                if (callback != null) {
                    callback.onPlusClick(v);
                }
            } else if (v.getId() == R.id.atv_useful_expressions_more) {
                openUsefulExpressionsPanel();
            } else if (v.getId() == R.id.tv_item) {
                CharSequence text = ((TextView) v).getText();
                String content = text.toString().trim();
                sendContent(content);
            } else if (v.getId() == R.id.iv_camera) {
                // Each menu icon id maps to a fixed type string handed to the menu adapter's
                // listener, the same way a tap in the grid would report it.
                setGvMorePanelViewOnClickListener("camera");
            } else if (v.getId() == R.id.iv_image) {
                setGvMorePanelViewOnClickListener("image");
            } else if (v.getId() == R.id.iv_lucky_bag) {
                setGvMorePanelViewOnClickListener("lucky_bag");
            } else if (v.getId() == R.id.iv_call) {
                setGvMorePanelViewOnClickListener("conversation");
            } else if (v.getId() == R.id.iv_gift) {
                setGvMorePanelViewOnClickListener("gift");
            } else if (v.getId() == R.id.iv_send_redpacket) {
                setGvMorePanelViewOnClickListener("send_redpacket");
            } else if (v.getId() == R.id.atv_common_words) {
                if (callback != null)
                    callback.onCommonWordsClick();
            } else if (v.getId() == R.id.svga_topic) {
                if (callback != null) {
                    callback.onTopicClick();
                }
            } else if (v.getId() == R.id.tv_other_hint) {
                // Taps and long presses on the extra hint both go to handleRedPacketVoice.
                handleRedPacketVoice();
            }
        }
    };
    /**
     * Needs a KeyboardMenuAdapter with a menu listener, as set up by setKeyboardMenuAdapter. If
     * either is missing the tap is logged and dropped.
     */
    private void setGvMorePanelViewOnClickListener(String type) {
        if (null == keyboardMenuAdapter) {
            MLog.r("chat_menu", "键盘菜单适配器没有初始化！");
            return;
        }
        KeyboardMenuAdapter.MenuItemClickListener onMenuItemClickListener = keyboardMenuAdapter.getOnMenuItemClickListener();
        if (null == onMenuItemClickListener) {
            MLog.r("chat_menu", "type ==" + type + "; position == -1 -->获取键盘菜单点击事件异常");
            return;
        }
        onMenuItemClickListener.onMenuItemClick(type);
    }

    /**
     * Emoticons chosen in the panel go straight into the field, and the panel's delete key removes
     * one from it.
     */
    public EmoticonLayout.EmoticonLayoutCallback emoticonCallback = new EmoticonLayout.EmoticonLayoutCallback() {
        @Override
        public void onEmoticonClick(Emoticon emoticon) {
            editText.insertEmoticon(emoticon);
        }

        @Override
        public void onDelete() {
            editText.deleteEmoticon();
        }
    };

    /**
     * Every completed layout of the field is reported to the callback as onInputReady.
     */
    public EmoticonEditText.OnLayoutCompleteListener editLayoutListener = new EmoticonEditText.OnLayoutCompleteListener() {
        @Override
        public void onLayoutComplete(Layout layout) {
            if (callback != null) {
                callback.onInputReady();
            }
        }
    };

    public boolean haveSwitchButton = false;
    public boolean canOpenUEPanel = false;
    public String defaultHintText;
    public String checkedHintText;

    /**
     * Persisted through SPManager under a fixed key; it reads false until onLoveFlowerClicked
     * stores true.
     */
    public boolean hasLoveFlowerClicked() {
        return SPManager.getInstance().getBoolean("love_flower_click", false);
    }

    /**
     * Stores the clicked flag, hides the "more" button's dot, and redraws the menu grid if one is
     * set.
     */
    public void onLoveFlowerClicked() {
        SPManager.getInstance().putBoolean("love_flower_click", true);
        setViewVisibilityById(R.id.view_more_point, View.INVISIBLE);
        if (null != keyboardMenuAdapter)
            keyboardMenuAdapter.notifyDataSetChanged();
    }

    /**
     * The keyboard closes first; a panel closes, animated, only when the keyboard was not up. The
     * three button selections are cleared either way.
     */
    public void handleBackPress() {
        if (keyboardShown)
            hideKeyboardAndFocus();
        else if (findVisiblePanel() != null)
            closeActivePanel(true, animDuration);
        setViewSelected(voiceToggle, false);
        setViewSelected(showBottomButton, false);
        setViewSelected(emoticonButton, false);
    }

    /**
     * Leaves voice mode only if it is on; otherwise nothing changes.
     */
    public void closeVoicePanelIfSelected() {
        if (voiceToggle.isSelected()) {
            closeAllPanels();
        }
    }

    /**
     * Returns the bar to plain text input. The button selections are cleared before branching, so
     * the branches see no selected buttons.
     */
    public void closeAllPanels() {
        final View visiblePanel = findVisiblePanel();
        setViewSelected(showBottomButton, false);
        setViewSelected(emoticonButton, false);
        setViewSelected(voiceToggle, false);
        if (visiblePanel != null) {
            if (hidePanelRunnable != null) {
                // An open panel closes 300 ms later and without animation, through
                // hidePanelRunnable posted on that panel.
                visiblePanel.postDelayed(hidePanelRunnable, 300);
            }
            setViewSelected(emoticonButton, false);
        } else if (isViewVisible(voiceButton)) {
            setViewSelected(voiceToggle, false);
            setViewVisibility(voiceButton, GONE);
            setContentContainerVisible(true);
        }
        // This runs in every branch, so the keyboard also comes up when nothing was open.
        showSoftKeyboard();
    }

    public void loadDraft(int chatType, int chatSubId) {
        this.chatType = chatType;
        this.chatSubId = chatSubId;
        // The key joins the prefix, type and sub id; for example type 1 and sub id 23 give
        // "lastContent123", the same key saveDraft writes.
        String content = SPManager.getInstance().getString("lastContent" + chatType + chatSubId);
        if (TextUtils.isEmpty(content)) {
            editText.setText("");
        } else {
            editText.setText(content);
        }
        // Places the cursor after the restored draft; with an empty draft there is nothing to
        // move.
        moveCursorToEnd();
    }

    /**
     * Undoes setupListeners and stops the record button, the topic animation and the red packet
     * timer. voiceButton and topicView become null, so later null-guarded calls such as
     * stopRecording, setVoiceListener and showTopicSvga do nothing.
     */
    public void releaseListeners() {
        rootView.removeOnLayoutChangeListener(this);
        setOnClick(showBottomButton, null);
        setOnClick(sendButton, null);
        setOnClick(emoticonButton, null);
        setOnClick(usefulExpressionsMore, null);
        setOnClick(voiceToggle, null);
        setOnClick(editText, null);

        setOnClickById(R.id.svga_topic, null);

        if (null != voiceButton) {
            voiceButton.setOnLongClickListener(null);
            voiceButton.release();
            voiceButton = null;
        }
        if (null != barrageSwitch) {
            barrageSwitch.setOnCheckedChangeListener(null);
        }
        if (null != emoticonPanel) {
            emoticonPanel.setCallback(null);
            emoticonPanel.release();
        }
        /*释放动画*/
        if (null != topicView) {
            topicView.stopAnimation(true);
            topicView = null;
        }
        /*释放Listener*/
        if (null != editText) {
            editText.setOnEditorActionListener(null);
            editText.setOnLayoutComplete(null);
        }

        if (null != redPacketCountDown) {
            redPacketCountDown.cancel();
            redPacketCountDown = null;
        }

        // Detaches the inflated layout; the view fields still refer to the detached views.
        removeAllViews();
        if (null != keyboardLayout)
            keyboardLayout.setKeyboardListener(null);
        if (null != voiceButton)
            voiceButton.release();
    }

    /**
     * Opens one panel, choosing a path by what is showing now. showKeyboard=true keeps the field
     * focusable and focused, and false makes it unfocusable, through the inverted
     * setInputFocusable.
     */
    public final void openPanel(View panel, int panelHeight, boolean showKeyboard) {
        if (keyboardShown) {
            //pre open panel, keyboard is showing
            showPanel(false, 0L, panel, panelHeight);
        } else {
            if (hasOtherVisiblePanel(panel)) {
                //not show keyboard, and only one panel can be visible
                setInputFocusable(!showKeyboard);
                // Switching from another panel hides it, sets the new height directly and plays
                // the enter animation instead of growing the layout from zero.
                hideVisiblePanels(true);
                ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
                layoutParams.height = panelHeight;
                bottomLayout.setLayoutParams(layoutParams);
                setViewVisibility(panel, View.VISIBLE);
                panel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.chatinput_bottom_enter));
            } else if (isViewVisible(voiceButton)) {
                //异常弹起键盘,更改视图和置位
                setViewSelected(voiceToggle, false);
                setViewVisibility(voiceButton, GONE);
                setContentContainerVisible(true);
                //------------------------------------以下又是标准的弹出键盘
                setInputFocusable(!showKeyboard);
                showPanel(true, animDuration, panel, panelHeight);
            } else if (isViewVisible(panel)) {
                //only click the icon on this panel, will go this way
                togglePanelAnimated(true, animDuration, panel);
                return;
            } else {
                //first show panel
                setInputFocusable(!showKeyboard);
                showPanel(true, animDuration, panel, panelHeight);
            }
        }
        // Reached on every path that opens or swaps a panel.
        if (callback != null) {
            callback.onPanelOpened(panel);
        }
    }

    /**
     * Called from initView after the views are looked up. The KeyboardLayout listener is set with
     * no null check, so every layout used needs a keyboard_layout view.
     */
    public void setupListeners() {
        rootView.addOnLayoutChangeListener(this);
        setAccessibilityDelegate(voiceButton);

        setOnClick(showBottomButton, clickListener);
        setOnClick(sendButton, clickListener);
        setOnClick(emoticonButton, clickListener);
        setOnClick(usefulExpressionsMore, clickListener);
        setOnClick(voiceToggle, clickListener);
        setOnClick(editText, clickListener);

        setOnClickById(R.id.svga_topic, clickListener);

        if (emoticonPanel != null) {
            emoticonPanel.setCallback(emoticonCallback);
        }
        if (editText != null) {
            setAccessibilityDelegate(editText);
            editText.addTextChangedListener(textWatcher);
            editText.setOnEditorActionListener(editorActionListener);
            editText.setOnLayoutComplete(editLayoutListener);
            editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (haveOtherHint) {
                        View temp_view = findViewById(R.id.tv_other_hint);
                        if (temp_view != null) {
                            if (hasFocus) {
                                temp_view.setVisibility(GONE);
                            } else {
                                if (TextUtils.isEmpty(getEtContent().getText())) {
                                    temp_view.setVisibility(VISIBLE);
                                } else {
                                    temp_view.setVisibility(GONE);
                                }
                            }
                        }
                    }
                }
            });
        }
        if (barrageSwitch != null) {
            barrageSwitch.setOnCheckedChangeListener(barrageCheckedListener);
        }
        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardListener() {
            @Override
            public void onKeyboardChange(boolean shown, int dHeight) {
                // Transitions: keyboard up while emoticonPanelType becomes otherPanelType, and
                // keyboard down while otherPanelType goes back to emoticonPanelType. Repeated
                // reports of the same state leave the type as it is.
                keyboardShown = shown;
                if (currentPanelType == otherPanelType && !shown) {
                    // The panels-hidden event fires on keyboard close only when no panel replaced
                    // the keyboard, so swapping the keyboard for a panel does not report the bar
                    // as closed.
                    if (callback != null && findVisiblePanel() == null) {
                        callback.onPanelHidden();
                    }
                    currentPanelType = emoticonPanelType;
                    if (callback != null) {
                        callback.setEmoticonRefreshing(true);
                    }
                } else if (currentPanelType == emoticonPanelType && shown) {
                    currentPanelType = otherPanelType;
                }
            }
        });

        setOnClickById(R.id.iv_camera, clickListener);
        setOnClickById(R.id.iv_image, clickListener);
        setOnClickById(R.id.iv_lucky_bag, clickListener);
        setOnClickById(R.id.iv_call, clickListener);
        setOnClickById(R.id.iv_gift, clickListener);
        setOnClickById(R.id.atv_common_words, clickListener);
        setOnClickById(R.id.iv_send_redpacket, clickListener);

        // During construction callback is still null here; setCallback and onAttachedToWindow send
        // onInputReady once a callback exists.
        if (callback != null) {
            callback.onInputReady();
        }

        setOnLongClickById(R.id.tv_other_hint, new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                handleRedPacketVoice();
                return true;
            }
        });
        setOnClickById(R.id.tv_other_hint, clickListener);
    }

    /**
     * Acts only when red packet progress is set and its hint is showing. An audio-reply packet
     * toggles voice mode, and any other packet returns to text input with the keyboard.
     */
    public final void handleRedPacketVoice() {
        if (redPacketProgress != null && haveOtherHint) {
            if (redPacketProgress.isAudioReply()) {
                if (voiceToggle.isSelected()) {
                    closeAllPanels();
                } else {
                    startVoiceInput();
                }
            } else {
                closeAllPanels();
            }
        }
    }

    public void onEmoticonButtonClick() {
        // The emoticon button's selected state marks the panel as open, so a second tap closes it.
        if (isViewSelected(emoticonButton)) {
            closeAllPanels();
            setViewSelected(emoticonButton, false);
        } else {
            // Passes true so the field stays focusable and focused while the emoticon panel is
            // open.
            openPanel(emoticonPanel, panelHeight, true);
            setViewSelected(emoticonButton, true);
        }
        setViewSelected(voiceToggle, false);
        setViewSelected(showBottomButton, false);
    }

    public final void showPanel(boolean animate, long duration, View panel, int panelHeight) {
        // ADJUST_NOTHING keeps the window from resizing for the input method while the panel takes
        // the keyboard's space.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (animate) {
            animateOpen(panel, panelHeight, duration);
        } else {
            // The non-animated path sets the final height directly, then shows the layout and
            // panel.
            ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
            layoutParams.height = panelHeight;
            bottomLayout.setLayoutParams(layoutParams);

            setViewVisibility(bottomLayout, VISIBLE);
            setViewVisibility(panel, VISIBLE);
            // false here leaves the field focusable and focused after the keyboard goes down.
            hideKeyboard(false);
        }
    }

    public final void closeActivePanel(boolean animate, long duration) {
        // Only the first visible panel, in the order emoticon, more, common expressions, is
        // closed.
        for (View p : panels) {
            if (isViewVisible(p)) {
                togglePanelAnimated(animate, duration, p);
                break;
            }
        }
    }

    /**
     * Closes the open panel at once without animation; hidePanelRunnable uses it.
     */
    public final void closeOpenPanel() {
        closeActivePanel(false, 0L);
    }

    // 面板或键盘打开时,点击输入框上方区域则收起
    public boolean dispatchTouchOutside(MotionEvent event, View focusChangedView) {
        // Only ACTION_DOWN can close anything, so the moves and the up of the same gesture return
        // false.
        if (event.getAction() != MotionEvent.ACTION_DOWN)
            return false;
        // targetView is the fast emoticon list given to setRvImage; a touch on it must not close
        // the keyboard, so the user can pick a suggested emoticon.
        boolean onOtherHint = isPointInView(targetView, (int) event.getRawX(), (int) event.getRawY());
        if (isPanelOpen() && isTouchOutside(event, focusChangedView)) {
            View visiblePanel = findVisiblePanel();
            if (visiblePanel != null) {
                // The close runs through the main thread executor, and the emoticon and more
                // buttons are cleared so their next tap opens the panel again.
                ExecutorHolder.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        setViewSelected(emoticonButton, false);
                        setViewSelected(showBottomButton, false);
                        closeActivePanel(true, animDuration);
                        setInputFocusable(true);
                    }
                });
            } else if (keyboardShown && currentPanelType == otherPanelType) {
                if (!onOtherHint) {
                    ExecutorHolder.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            hideKeyboardAndFocus();
                        }
                    });
                }
            } else
                return false;
            return true;
        }
        return false;
    }

    public final boolean isTouchOutside(MotionEvent ev, View focusChangedView) {
        // With no focusChangedView the rect stays empty, and an empty Rect contains no point, so
        // only the position check decides.
        Rect rect = new Rect();
        if (null != focusChangedView) {
            focusChangedView.getGlobalVisibleRect(rect);            //目标控件的可视区域
        }
        if (null == ev) {
            return false;
        }
        int[] leftTop = {0, 0};                                    //屏幕内ChatInput控件的位置
        //获取屏幕内ChatInput控件的坐标
        this.getLocationOnScreen(leftTop);
        Context context = this.getContext();
        if (null == context) {
            return false;
        }
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();                                //注意不是getX 和 getY
        //是否在目标控件区域的识别
        if (rect.contains(x, y)) {                                //在目标控件区域
            return false;
        } else {
            // Example: the bar's top is at screen y 1500, so a touch at raw y 800 is outside and
            // one at 1600 is not. Raw coordinates are used because the bar's position comes from
            // getLocationOnScreen.
            return ev.getRawY() < leftTop[1];
        }
    }

    /**
     * True if any panel other than the one being opened is visible; null panel slots count as
     * hidden.
     */
    public final boolean hasOtherVisiblePanel(View panelToShow) {
        for (View panel : panels) {
            if (panel != panelToShow && isViewVisible(panel))
                return true;
        }
        return false;
    }

    public void updateGiftEntrance(long uId, String resourceName) {
        // Only a GiftEntranceView entrance is updated; any other view, or none, is left alone.
        if (giftEntrance instanceof GiftEntranceView) {
            ((GiftEntranceView) giftEntrance).update(uId, resourceName);
        }
    }

    /**
     * 支持返回true 就不派发事件了
     * false 会向下派发
     */
    public boolean handleTouchEvent(MotionEvent ev) {
        // Passes no focus view, so only the vertical position above the bar decides what counts as
        // outside.
        return dispatchTouchOutside(ev, null);
    }

    public boolean isPanelOpen() {
        View visiblePanel = findVisiblePanel();
        // Open means a visible panel, or the keyboard up as tracked by currentPanelType.
        return visiblePanel != null || (keyboardShown && currentPanelType == otherPanelType);
    }

    public void hideRedPacketContainer() {
        // The red packet block is hidden only after its countdown has finished or was already
        // over.
        if (redPacketFinished) {
            setViewVisibilityById(R.id.rl_red_package_container, View.GONE);
        }
    }

    public void hideKeyboardAndFocus() {
        // true makes the field unfocusable as well as hiding the keyboard.
        hideKeyboard(true);
    }

    public void stopRecording() {
        if (voiceButton != null) {
            voiceButton.stopRecording();
        }
    }

    public boolean isInputEmpty() {
        // A null field counts as empty.
        return editText == null || TextUtils.isEmpty(editText.getText());
    }

    public boolean isShowReplyList() {
        return showReplyList;
    }

    /**
     * Returns the first visible panel in the panels order, or null when none is open.
     */
    public final View findVisiblePanel() {
        for (View p : panels) {
            if (isViewVisible(p)) {
                return p;
            }
        }
        return null;
    }

    public void setSwitchChecked(boolean open) {
        // No effect in layouts without the switch.
        if (barrageSwitch != null) {
            barrageSwitch.setChecked(open);
        }
    }

    /**
     * These helpers accept null views, so they work with layouts that lack a given view.
     */
    public final boolean isViewSelected(View view) {
        return view != null && view.isSelected();
    }

    public final void setViewSelected(View view, boolean selected) {
        if (view == null) return;
        view.setSelected(selected);
    }

    public final boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public final void setContentContainerVisible(boolean visible) {
        if (contentContainer != null) {
            setViewVisibility(contentContainer, visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void setViewVisibility(View view, int visibility) {
        if (view == null) return;
        view.setVisibility(visibility);
    }

    public final void setViewVisibilityById(int id, int visibility) {
        setViewVisibility(findViewById(id), visibility);
    }

    public final void setTextById(int id, String content) {
        // Empty content keeps the view's current text.
        if (TextUtils.isEmpty(content)) return;
        TextView view = (TextView) findViewById(id);
        if (view == null) return;
        view.setText(content);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(boolean hasFocus) {
        // hasFocus=true makes the field unfocusable, and false keeps it focusable and focused,
        // through the inverted setInputFocusable. The keyboard is dismissed with the field's
        // window token.
        setInputFocusable(hasFocus);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        if (callback != null) {
            callback.onKeyboardHidden();
        }
    }

    /**
     * 显示键盘并获取焦点
     */
    public void showSoftKeyboard() {
        // The field is made focusable and focused before the request, because the input method
        // shows for the focused view.
        setInputFocusable(false);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.showSoftInput(editText, 0);
        if (callback != null) {
            callback.onKeyboardShown();
        }
    }

    /**
     * Inverted: true makes the field unfocusable in both modes, while false makes it focusable and
     * requests focus.
     */
    public final void setInputFocusable(boolean focusable) {
        editText.setFocusable(!focusable);
        editText.setFocusableInTouchMode(!focusable);
        if (focusable) {
        } else {
            editText.requestFocus();
        }
    }

    /**
     * What the bar tells its screen. Screens implement it under one of several sets of names:
     * each event reaches all of them, so a screen overrides the names it knows.
     */
    public interface ChatInputCallback {
        default void onCommonWordsClick() {
        }

        /**
         * sendContent calls this overload. Its default forwards to onSend with the reply id, which
         * drops it, and to the two-argument onSendMessage; overriding it replaces that whole
         * fan-out.
         */
        default void onSendMessage(int barrageEnable, String inputContent, String replyId) {
            onSend(barrageEnable, inputContent, replyId);
            onSendMessage(barrageEnable, inputContent);
        }

        default void onInputReady() {
        }

        default void onInputTextChanged(CharSequence charSequence) {
            // The default forwards the text to onTextChanged.
            onTextChanged(charSequence);
        }

        default void onEmoticonSelected(EmoticonImage emoticon) {
        }

        /**
         * The bar passes true when fast emoticons are cleared or about to hide, and false when a
         * new search result is shown.
         */
        default void setEmoticonRefreshing(boolean refreshing) {
        }

        default void onPanelOpened(View panel) {
            // Overriding this method stops the default from reaching onPanelShown and onPanelShow.
            onPanelShown(panel);
            onPanelShow(panel);
        }

        /**
         * The keyboard and the panels are all down.
         */
        default void onPanelHidden() {
            // Raised after a close animation, after a non-animated close when the keyboard is not
            // up, and when the keyboard goes down with no panel open.
            onPanelHide();
            onHide();
            onHideInput();
        }

        default void onKeyboardHidden() {
        }

        default void onKeyboardShown() {
            // Raised from showSoftKeyboard after the show request, and forwarded to four alternate
            // names.
            onKeyboardShow();
            onShowInput();
            onShow();
            onInputShow();
        }

        default void onTopicClick() {
        }

        default void onPanelReset() {
        }

        /**
         * Raised once when the red packet countdown runs out while the bar shows it.
         */
        default void onRedPacketEnded() {
        }

        default void onSend(int type, String content, String replyId) {
            onSend(type, content);
        }

        default void onSend(int type, String content) {
        }

        default void onSendMessage(int type, String content) {
        }

        default void onTextChanged(CharSequence charSequence) {
        }

        default void onPanelShown(View panel) {
        }

        default void onPanelShow(View panel) {
        }

        default void onPanelHide() {
        }

        default void onHide() {
        }

        default void onHideInput() {
        }

        default void onKeyboardShow() {
        }

        default void onShowInput() {
        }

        default void onShow() {
        }

        default void onInputShow() {
        }

        /**
         * The text field was tapped.
         */
        default void onInputClick(View view) {
            // The default drops the view and calls the no-argument form.
            onInputClick();
        }

        default void onInputClick() {
        }

        /**
         * The button of the "more" panel was tapped.
         */
        default void onPlusClick(View view) {
            // The default reports the tap both as onMoreClick and, with the view, as onViewClick.
            onMoreClick();
            onViewClick(view);
        }

        default void onMoreClick() {
        }

        default void onViewClick(View view) {
        }
    }

    /**
     * The live rooms' name for the callback.
     */
    public interface Callback extends ChatInputCallback {
    }

    //切换底部按钮
    public final void toggleShowBottom() {
        // The "more" button's selection flips, but openPanel still runs either way, and opening
        // the panel that is already open closes it.
        setViewSelected(showBottomButton, !showBottomButton.isSelected());
        setViewSelected(emoticonButton, false);
        setViewSelected(voiceToggle, false);
        // More than four menu items use the 160dp height, otherwise 100dp; for example six items
        // open at 160dp and four at 100dp. This reads the grid's adapter, so a menu must be set
        // first.
        int height = morePanel.getAdapter().getCount() > 4 ? bottomPanelHeight : smallPanelHeight;
        // false makes the field unfocusable while the "more" panel is open.
        openPanel(morePanel, height, false);
    }

    public final void openUsefulExpressionsPanel() {
        setViewSelected(emoticonButton, false);
        setViewSelected(voiceToggle, false);
        setViewSelected(showBottomButton, false);
        // The common expressions panel always opens at a fixed 150dp.
        openPanel(usefulExpressionsPanel, DisplayHelper.dp2px(150), false);
    }

    public final void animateOpen(final View panel, final int panelHeight, long duration) {
        // Grows bottomLayout from 0 to the target height; the layout and panel are made visible at
        // the first frame so they grow in from nothing.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, panelHeight);
        addHeightUpdater(valueAnimator, bottomLayout);
        valueAnimator.setDuration(duration);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setViewVisibility(bottomLayout, View.VISIBLE);
                setViewVisibility(panel, View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        valueAnimator.start();
    }

    /**
     * Closes one panel, animated or not, and restores a resizing soft input mode.
     */
    public final void togglePanelAnimated(boolean animate, long duration, final View panel) {
        // ADJUST_RESIZE lets the keyboard resize the window again once no panel holds its space.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (animate) {
            // Shrinks bottomLayout from the panel's measured height down to 0.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(panel.getHeight(), 0);
            addHeightUpdater(valueAnimator, bottomLayout);
            valueAnimator.setDuration(duration);

            valueAnimator.addListener(new AnimatorListenerAdapter() {
                private void notifyPanelHidden() {
                    if (callback != null && currentPanelType == emoticonPanelType) {
                        callback.onPanelHidden();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // After the animation the panel is gone but bottomLayout stays visible at
                    // height 0. The callback waits 200 ms and fires only if the keyboard has not
                    // come back by then.
                    setViewVisibility(panel, View.GONE);
                    postDelayed(() -> notifyPanelHidden(), 200);
                }
            });
            valueAnimator.start();
        } else if (bottomLayout.getVisibility() == VISIBLE) {
            setViewVisibility(bottomLayout, View.GONE);
            setViewVisibility(panel, View.GONE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && currentPanelType == emoticonPanelType)
                        callback.onPanelHidden();
                }
            }, 200);
        }
    }

    /**
     * closeAllPanels posts this with a 300 ms delay to close a panel without animation.
     */
    public Runnable hidePanelRunnable = new Runnable() {
        @Override
        public void run() {
            closeOpenPanel();
        }
    };

    /**
     * Set once the red packet time is over; hideRedPacketContainer checks it.
     */
    public boolean redPacketFinished = false;

    /**
     * Each animation frame writes the animated int into the given view's layout height.
     */
    public void addHeightUpdater(ValueAnimator valueAnimator, final View panel) {
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = panel.getLayoutParams();
                params.height = value;
                panel.setLayoutParams(params);
            }
        });
    }

    /**
     * Hides every visible panel at once without animation; the caller sets bottomLayout's height.
     */
    public void hideVisiblePanels(boolean animate) {
        for (View panel : panels) {
            if (isViewVisible(panel)) {
                setViewVisibility(panel, View.GONE);
            }
        }
    }

    /**
     * Fixed slots: 0 emoticon, 1 more, 2 common expressions. A slot stays null when the layout
     * lacks that panel.
     */
    public View[] panels;
    public int initialViewStyle;

    public UsefulExpressionsAdapter usefulExpressionsListAdapter;
    public UsefulExpressionsLayout usefulExpressionsPanel;
    public TagAdapter<String> usefulExpressionsTagAdapter;
    public AnsenTextView usefulExpressionsMore;

    public List<String> usefulExpressions;//常用语
    public long lastClickTime;
    /**
     * Static, so the 800 ms send interval is shared by every instance.
     */
    public static long clickInterval = 800L;
    /**
     * A view whose area counts as inside during outside-touch checks; set by setRvImage.
     */
    public View targetView;
    /**
     * Builds the panels array from the looked-up views; it must run before anything that loops
     * over panels.
     */
    public final void initPanels() {
        panels = new View[3];
        if (emoticonPanel != null) {
            panels[0] = emoticonPanel;
        }
        if (morePanel != null) {
            panels[1] = morePanel;
        }
        if (usefulExpressionsPanel != null) {
            panels[2] = usefulExpressionsPanel;
        }
    }

    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ChatInput2);
        // -1 when the attribute is absent; that falls to the default layout, and
        // setSupportLoveTree only shows its dot in that case.
        initialViewStyle = attributes.getInt(R.styleable.ChatInput2_initialViewStyle, -1);
        int layoutId;
        switch (initialViewStyle) {
            case 0: // Default
                layoutId = R.layout.layout_chat_input_default;
                break;
            case 1: // Live
                layoutId = R.layout.layout_chat_input_live;
                break;
            case 2: // Dynamic
                layoutId = R.layout.layout_chat_input_dynamic;
                break;
            case 3: // Group
                layoutId = R.layout.layout_chat_input_group;
                break;
            case 4: // Service
                layoutId = R.layout.layout_chat_input_service;
                break;
            case 5: // LantaRen
                layoutId = R.layout.layout_chat_input_voice_room;
                break;
            default:
                layoutId = R.layout.layout_chat_input_default;
                break;
        }
        // The layout is attached to this view, so the findViewById calls below search inside it.
        rootView = LayoutInflater.from(getContext()).inflate(layoutId, this, true);

        editText = (EmoticonEditText) findViewById(R.id.et_content);
        contentContainer = (ViewGroup) findViewById(R.id.all_et_content_container);
        voiceToggle = (ImageView) findViewById(R.id.iv_voice);
        voiceButton = (RecordButton) findViewById(R.id.btn_voice);
        giftEntrance = findViewById(R.id.iv_gift);
        emoticonPanel = (EmoticonLayout) findViewById(R.id.el_emoticon_panel);
        emoticonButton = (ImageView) findViewById(R.id.iv_emoticon);
        sendButton = (TextView) findViewById(R.id.tv_send);
        showBottomButton = (ImageView) findViewById(R.id.iv_show_bottom);
        morePanel = (GridView) findViewById(R.id.gv_more_panel);
        barrageSwitch = findViewById(R.id.sb_barrage_switch);
        keyboardLayout = findViewById(R.id.keyboard_layout);
        usefulExpressionsMore = findViewById(R.id.atv_useful_expressions_more);
        usefulExpressionsList = findViewById(R.id.rv_useful_expressions);
        usefulExpressionsContainer = findViewById(R.id.rl_useful_expressions_container);
        usefulExpressionsPanel = findViewById(R.id.uel_useful_expressions_panel);
        bottomLayout = findViewById(R.id.rl_bottom);
        topicView = (SVGAImageView) findViewById(R.id.svga_topic);
        // Panels are collected before the listeners are attached, and the styled attributes are
        // recycled only after both steps.
        initPanels();
        setupListeners();
        attributes.recycle();
        Analytics.getInstance().onInputInit();
    }

    /**
     * Enters voice mode: the record button replaces the text field and the field stops being
     * focusable.
     */
    public void startVoiceInput() {
        setViewSelected(voiceToggle, true);
        setViewSelected(showBottomButton, false);
        setViewVisibility(voiceButton, View.VISIBLE);
        setContentContainerVisible(false);
        setInputFocusable(true);
        // With the keyboard up only the keyboard is hidden; otherwise an open panel is closed with
        // animation.
        if (keyboardShown) {
            hideKeyboardAndFocus();
        } else {
            setViewSelected(emoticonButton, false);
            closeActivePanel(true, animDuration);
        }
    }

    public void showTopicSvga(String source) {
        // Does nothing once releaseListeners has cleared topicView.
        if (topicView != null) {
            topicView.setVisibility(View.VISIBLE);
            topicView.playSvga(source);
        }
    }

    public void updateMenuSvga(String type, String source) {
        // Only the "call" menu icon takes an animation; other types are ignored.
        if (TextUtils.equals(type, "call")) {
            SVGAImageView view = (SVGAImageView) findViewById(R.id.iv_call);
            if (view != null) {
                view.loadSvga(source);
            }
        }
    }

    public final void queryEmoticons(CharSequence keyword) {
        // The list must be set by setRvImage and the keywords by setEmoticonKeywords, or nothing
        // is searched.
        if (TextUtils.isEmpty(keyword)) return;
        if (fastImageList == null) return;
        List<String> keywords = emoticonKeywords;
        if (keywords == null) return;
        if (keywords.size() <= 0) return;
        // Example: with a maximum of 4, typing five characters searches nothing; with the default
        // 0, any text is skipped.
        if (keyword.length() > keywordMaxLength) {
            MLog.d("chat_emoticon", "输入内容超过最大长度,不匹配表情:" + keywordMaxLength);
            return;
        }
        // Only text that exactly matches a configured keyword starts a search; any other text
        // hides the list at once.
        if (emoticonKeywords.contains(keyword.toString())) {
            if (emoticonAdapter != null) {
                emoticonAdapter.setKeyword(keyword.toString());
            }
            final String searchKeyword = keyword.toString();
            EmoticonApi.getInstance().searchEmoticons(searchKeyword, String.valueOf(chatType), new RequestDataCallback<EmoticonListP>() {
                @Override
                public void dataCallback(EmoticonListP result) {
                    if (result == null) return;
                    // A reply that comes back after the text has changed is dropped, so results
                    // always match what the field holds.
                    if (editText == null || !TextUtils.equals(editText.getText(), searchKeyword)) return;
                    if (!result.isSuccess()) return;
                    if (result.getEmoticons() == null) return;
                    if (result.getEmoticons().size() <= 0) return;
                    for (EmoticonImage image : result.getEmoticons()) {
                        // Images without their own content are labelled with the searched keyword.
                        if (TextUtils.isEmpty(image.getContent())) {
                            image.setContent(searchKeyword);
                        }
                    }
                    emoticonAdapter.setData(result.getEmoticons());
                    setViewVisibility(fastImageList, View.VISIBLE);
                    fastImageList.scrollToPosition(0);
                    if (callback != null) {
                        callback.setEmoticonRefreshing(false);
                    }
                    // Restarts the 5 second auto-hide, so a new result stays for a full 5 seconds.
                    delayHandler.removeMessages(1);
                    delayHandler.sendEmptyMessageDelayed(1, 5000L);
                }
            });
        } else {
            if (callback != null) {
                callback.setEmoticonRefreshing(true);
            }
            if (delayHandler != null) {
                delayHandler.sendEmptyMessageDelayed(1, 0L);
            }
        }
    }

    /**
     * The reply id is read from the field first, because checkCanSend may clear the field.
     */
    public final synchronized void sendContent(String content) {
        String replyId = ReplyHelper.Companion.getInstance().getReplyId(editText);
        // The gates run in this order: the click interval, then the duplicate check (which may
        // clear the input and update the last keyword), then the empty-content check. A click
        // that the duplicate check refuses leaves the click interval as it was.
        long lastAccepted = lastClickTime;
        if (isFastClick()) return;
        if (!checkCanSend(content)) {
            lastClickTime = lastAccepted;
            return;
        }
        // Empty content passes the gates but is never sent.
        if (!TextUtils.isEmpty(content)) {
            if (callback != null) {
                // The barrage flag is 1 when the switch exists and is on, otherwise 0.
                callback.onSendMessage(barrageSwitch != null && barrageSwitch.isChecked() ? 1 : 0, content, replyId);
                return;
            }
        }
    }

    // 开关选中时,2秒内不重复发送相同内容
    public final boolean checkCanSend(String content) {
        if (barrageSwitch == null) {
            lastKeywordTime = System.currentTimeMillis();
            lastKeyword = "";
            if (editText != null) {
                editText.setText("");
            }
            return true;
        }
        if (barrageSwitch.isChecked()) {
            if (TextUtils.equals(content, lastKeyword) && System.currentTimeMillis() - lastKeywordTime < 2000L) {
                return false;
            }
            lastKeywordTime = System.currentTimeMillis();
            lastKeyword = content;
            return true;
        }
        lastKeywordTime = System.currentTimeMillis();
        lastKeyword = "";
        if (editText != null) {
            editText.setText("");
        }
        return true;
    }

    /**
     * Example: a click at 1000 ms sets lastClickTime; one at 1500 ms is refused and leaves it at
     * 1000; one at 1800 ms is accepted.
     */
    public boolean isFastClick() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime < clickInterval) {
            return true;
        }
        lastClickTime = currentTimeMillis;
        return false;
    }

    public final void setSoftInputMode(int softInputMode) {
        // The cast assumes the view's context is an Activity. The window is left alone while the
        // activity is finishing or already has the mode.
        Activity activity = (Activity) getContext();
        if (activity == null) return;
        if (!activity.isFinishing()) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            if (attributes.softInputMode != softInputMode) {
                attributes.softInputMode = softInputMode;
                activity.getWindow().setAttributes(attributes);
            }
        }
    }

    /**
     * Does nothing for a missing list view or an empty list. setCanOpenUEPanelView must be called
     * before setHaveUsefulExpressions for the "more" button and panel to appear.
     */
    public final void initUsefulExpressionsList() {
        if (usefulExpressionsList != null) {
            if (usefulExpressions != null && !usefulExpressions.isEmpty()) {
                usefulExpressionsListAdapter = new UsefulExpressionsAdapter(usefulExpressions, getContext());
                LinearLayoutManager manager = new LinearLayoutManager(getContext());
                // Common expressions scroll horizontally, and item taps go to clickListener under
                // tv_item.
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                usefulExpressionsList.setLayoutManager(manager);
                usefulExpressionsList.setAdapter(usefulExpressionsListAdapter);
                usefulExpressionsListAdapter.setOnItemClickListener(clickListener);
                setViewVisibility(usefulExpressionsContainer, View.VISIBLE);
                setViewVisibility(usefulExpressionsList, View.VISIBLE);
                setViewVisibility(usefulExpressionsMore, !getCanOpenUEPanelView() ? View.GONE : View.VISIBLE);
                if (getCanOpenUEPanelView()) {
                    initUsefulExpressionsPanel();
                }
            }
        }
    }

    /**
     * Builds the flow panel from the same list; each tag's text view uses tv_item.
     */
    public final void initUsefulExpressionsPanel() {
        usefulExpressionsTagAdapter = new TagAdapter<String>(usefulExpressions) {
            @Override
            public View getView(FlowLayout parent, int position, String text) {
                RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(ChatInput2.this.getContext())
                        .inflate(R.layout.item_useful_expressions_item, usefulExpressionsPanel, false);
                ((TextView) itemView.findViewById(R.id.tv_item)).setText(text);
                return itemView;
            }
        };
        usefulExpressionsPanel.setAdapter(usefulExpressionsTagAdapter);
        usefulExpressionsPanel.setOnTagClickListener(new UsefulExpressionsLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A tag tap sends the list entry at that position as it is, without trimming.
                sendContent(usefulExpressions.get(position));
                return true;
            }
        });
    }

    public SeekBar redPacketSeekBar;
    public CountDownTimer redPacketCountDown;
    public RedPacketProgress redPacketProgress;

    /**
     * Shows red packet progress and starts its countdown. The extra hint is reset and any earlier
     * timer is cancelled first, so calling again replaces the previous state.
     */
    @SuppressLint("DefaultLocale")
    public void setSbRedPackage(RedPacketProgress progress) {
        setHaveOtherHint(false);//先恢复初始状态
        redPacketProgress = progress;
        if (redPacketCountDown != null) {
            redPacketCountDown.cancel();
            redPacketCountDown = null;
        }
        if (progress == null) {
            setViewVisibilityById(R.id.rl_red_package_container, View.GONE);
            return;
        }
        // end_at is in seconds; for example end_at 1000 seconds when the clock reads 990000 ms
        // leaves 10000 ms.
        long time = Math.max(0L, progress.getEnd_at() * 1000L - System.currentTimeMillis());
        if (time <= 0L) {
            redPacketFinished = true;
        }
        redPacketSeekBar = (SeekBar) findViewById(R.id.pb_red_package);
        if (redPacketSeekBar == null) return;
        // Consuming every touch keeps the user from dragging the bar.
        redPacketSeekBar.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        setViewVisibilityById(R.id.rl_red_package_container, View.VISIBLE);
        final TextView timeView = (TextView) findViewById(R.id.tv_rp_sb_time);

        final HtmlText tipView = (HtmlText) findViewById(R.id.tv_rp_sb_tip);
        if (tipView != null) {

            if (TextUtils.isEmpty(progress.getTip())) {
                tipView.setVisibility(View.GONE);
            } else {
                tipView.setVisibility(View.VISIBLE);
                tipView.setHtmlText(progress.getTip());
            }
        }
        if (time > 0L) {
            // The extra hint appears only when the packet has button text, and shows that text.
            if (TextUtils.isEmpty(progress.getButton_content())) {
                setHaveOtherHint(false);
            } else {
                setTextById(R.id.tv_other_hint, progress.getButton_content());
                setHaveOtherHint(true);
            }
            redPacketSeekBar.setThumb(DrawableLoader.getDrawable(getContext(), R.mipmap.icon_red_packet_sb));
            // Example: begin_at 100 and end_at 160 give 60000 ms in total.
            float totalMillis = (progress.getEnd_at() - progress.getBegin_at()) * 1000L;
            long leftMillis = Math.max(0L, progress.getEnd_at() * 1000L - System.currentTimeMillis());
            redPacketCountDown = new CountDownTimer(leftMillis, 100L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Progress runs on a 0 to 1000 scale, the value onFinish sets; for example
                    // 15000 ms left of 60000 gives 750.
                    float progressOfSeekBar = (totalMillis - millisUntilFinished) * 1000 / totalMillis;
                    if (timeView != null) {
                        // Seconds are truncated, so 2900 ms left shows "2s".
                        timeView.setText(String.format("%ds", (int) (millisUntilFinished / 1000)));
                        timeView.setTextColor(Color.parseColor("#B43F44"));
                    }
                    if (redPacketSeekBar != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            redPacketSeekBar.setProgress((int) progressOfSeekBar, true);
                        } else {
                            redPacketSeekBar.setProgress((int) progressOfSeekBar);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // At zero the end tip, greyed time, full bar and grey thumb replace the
                    // running state, and the screen is told the packet ended.
                    redPacketFinished = true;
                    if (tipView != null) {
                        if (TextUtils.isEmpty(progress.getEnd_tip())) {
                            tipView.setVisibility(View.GONE);
                        } else {
                            tipView.setVisibility(View.VISIBLE);
                            tipView.setHtmlText(progress.getEnd_tip());
                        }
                    }
                    if (timeView != null) {
                        timeView.setText(String.format("%ds", 0));
                        timeView.setTextColor(Color.parseColor("#9E9E9E"));
                    }
                    if (redPacketSeekBar != null) {
                        redPacketSeekBar.setProgress(1000);
                        redPacketSeekBar.setThumb(DrawableLoader.getDrawable(ChatInput2.this.getContext(), R.mipmap.icon_red_packet_sb_gary));
                    }
                    setHaveOtherHint(false);
                    if (callback != null) {
                        callback.onRedPacketEnded();
                    }
                }
            };
            redPacketCountDown.start();
        } else {
            // A packet already over shows the ended state at once, with no timer and no
            // onRedPacketEnded.
            redPacketFinished = true;
            if (tipView != null) {
                if (TextUtils.isEmpty(progress.getEnd_tip())) {
                    tipView.setVisibility(View.GONE);
                } else {
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setHtmlText(progress.getEnd_tip());
                }
            }
            if (timeView != null) {
                timeView.setText(String.format("%ds", 0));
                timeView.setTextColor(Color.parseColor("#9E9E9E"));
            }
            if (redPacketSeekBar != null) {
                redPacketSeekBar.setProgress(1000);
                redPacketSeekBar.setThumb(DrawableLoader.getDrawable(getContext(), R.mipmap.icon_red_packet_sb_gary));
            }
            setHaveOtherHint(false);
        }
    }

    public boolean getCanOpenUEPanelView() {
        return this.canOpenUEPanel;
    }

    public SVGAImageView topicView;

    public SVGAImageView getSvgaTopic() {
        return topicView;
    }

    public View getFastImage() {
        return fastImageList;
    }

    public boolean getHaveSwitchButton() {
        return haveSwitchButton;
    }

    public String getCheckedHintText() {
        return this.checkedHintText == null ? "" : this.checkedHintText;
    }

    public String getDefaultHintText() {
        return this.defaultHintText == null ? "" : this.defaultHintText;
    }

    public EmoticonEditText getEtContent() {
        return editText;
    }

    public int getKeyword_max_length() {
        return keywordMaxLength;
    }

    /**
     * Window coordinates of the voice toggle, or -1, -1 when there is none.
     */
    public int[] getVoiceButtonLocation() {
        int[] location = {-1, -1};
        if (voiceToggle != null) {
            voiceToggle.getLocationInWindow(location);
        }
        return location;
    }

    /**
     * The location is read 200 ms later, on the view's message queue, and handed to the given
     * callback.
     */
    public void requestVoiceLocation(final LocationCallback callback) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = {-1, -1};
                if (voiceToggle != null) {
                    voiceToggle.getLocationInWindow(location);
                }
                if (callback != null) {
                    callback.onLocationResult(location);
                }
            }
        }, 200L);
    }

    public interface LocationCallback {
        void onLocationResult(int[] location);
    }


    public void setCanOpenUEPanelView(boolean canOpenUEPanelView) {
        this.canOpenUEPanel = canOpenUEPanelView;
    }

    /**
     * The flag is kept even in a layout without a switch.
     */
    public void setHaveSwitchButton(boolean haveSwitchButton) {
        this.haveSwitchButton = haveSwitchButton;
        if (barrageSwitch == null) return;
        setViewVisibility(barrageSwitch, haveSwitchButton ? View.VISIBLE : View.GONE);
    }

    /**
     * Each call rebuilds the list adapter and, if allowed, the panel; an empty list leaves the old
     * views as they were.
     */
    public void setHaveUsefulExpressions(List<String> usefulExpressions) {
        this.usefulExpressions = usefulExpressions;
        initUsefulExpressionsList();
    }

    public void setEmoticonKeywords(List<String> keywords) {
        emoticonKeywords = keywords;
    }

    public void setKeyword_max_length(int keywordMaxLength) {
        this.keywordMaxLength = keywordMaxLength;
    }

    /**
     * An empty text keeps the button's current label.
     */
    public void setBtnText(String text) {
        if (!TextUtils.isEmpty(text)) {
            sendButton.setText(text);
        }
    }

    /**
     * With the field present, a non-null callback gets onInputReady right away.
     */
    public void setCallback(ChatInputCallback callback) {
        this.callback = callback;
        if (editText != null && callback != null) {
            callback.onInputReady();
        }
    }

    public void setHint(String hint) {
        if (editText == null || hint == null) return;
        editText.setHint(hint);
    }

    /**
     * Only the default hint is shown now; the checked one waits for the switch to turn on.
     */
    public void setHints(String defaultHint, String checkedHint) {
        setHint(defaultHint);
        this.defaultHintText = defaultHint;
        this.checkedHintText = checkedHint;
    }

    /**
     * Shows or hides the extra hint view along with the flag.
     */
    public void setHaveOtherHint(boolean haveOtherHint) {
        this.haveOtherHint = haveOtherHint;
        setViewVisibilityById(R.id.tv_other_hint, haveOtherHint ? View.VISIBLE : View.GONE);
    }

    public void setFilters(InputFilter[] filters) {
        if (editText == null || filters == null) return;
        editText.setFilters(filters);
    }

    /**
     * Replaces every filter with a single length cap of maxEms characters.
     */
    public void setMaxEms(int maxEms) {
        if (editText == null) return;
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxEms)});
    }


    public void setContent(String content) {
        if (editText == null) return;
        editText.setText(content);
    }

    /**
     * Does nothing on an empty field.
     */
    public void moveCursorToEnd() {
        if (editText.getText() != null && editText.getText().length() > 0) {
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * The given list becomes the fast emoticon list and targetView, so touching it does not close
     * the keyboard.
     */
    public void setRvImage(RecyclerView recyclerView) {
        fastImageList = recyclerView;
        if (recyclerView == null) return;
        emoticonAdapter = new EmoticonAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        emoticonAdapter.setOnEmoticonClickListener(emoticonClickListener);
        recyclerView.setAdapter(emoticonAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                // Scrolling cancels the auto-hide; when scrolling stops the list gets another 5
                // seconds.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (delayHandler != null) {
                        delayHandler.removeMessages(1);
                        delayHandler.sendEmptyMessageDelayed(1, 5000L);
                    }
                } else if (delayHandler != null) {
                    delayHandler.removeMessages(1);
                }
            }
        });
        setTargetView(recyclerView);
    }

    public void setShowBottom(boolean show) {
        showBottomEnabled = show;
        if (!show) {
            setViewVisibility(showBottomButton, GONE);
        } else {
            setViewVisibility(showBottomButton, VISIBLE);
        }
    }

    public void setShowLuckyBag(boolean show) {
        // The layout must contain the lucky bag icon, since there is no null check.
        findViewById(R.id.iv_lucky_bag).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShowVoiceBtn(boolean show) {
        voiceEnabled = show;
        if (!show) {
            setViewVisibility(voiceToggle, GONE);
        } else {
            setViewVisibility(voiceToggle, VISIBLE);
        }
    }

    public void setShowReplyList(boolean show) {
        this.showReplyList = show;
    }

    public void setSupportLoveTree(boolean support) {
        // The dot appears only in the default style, when the initialViewStyle attribute is
        // absent, and only until the love flower has been clicked.
        if (support) {
            if (initialViewStyle == -1 && !hasLoveFlowerClicked()) {
                setViewVisibilityById(R.id.view_more_point, View.VISIBLE);
            }
            if (keyboardMenuAdapter != null) {
                keyboardMenuAdapter.notifyDataSetChanged();
            }
        } else {
            setViewVisibilityById(R.id.view_more_point, View.INVISIBLE);
        }
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void saveDraft() {
        // The key matches loadDraft's; an empty field is saved too, which clears the old draft.
        if (chatType != -1 && editText.getText() != null) {
            String content = editText.getText().toString();
            SPManager.getInstance().putString("lastContent" + chatType + chatSubId, content);
        }
    }

    /**
     * Screens that set the callback before attach get onInputReady again here.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback != null) {
            callback.onInputReady();
        }
    }

    /**
     * What was typed is kept for the next time the chat opens.
     */
    @Override
    protected void onDetachedFromWindow() {
        // The draft is saved before the view leaves the window, while the field still holds the
        // text.
        saveDraft();
        super.onDetachedFromWindow();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

    }

    public void onActivityEvent(Activity activity, String event) {
        // The event string is handed to init as the recordings' cache path.
        init(activity, event);
    }

    /**
     * Recordings go to the cache path.
     */
    public void init(Activity activity, String cachePath) {
        // No effect without a record button or after release.
        if (voiceButton != null) {
            voiceButton.setCachePath(cachePath);
        }
    }

    public void setVoiceListener(VoiceRecordListener voiceListener) {
        if (voiceButton != null) {
            voiceButton.setVoiceListener(voiceListener);
        }
    }

    /**
     * The "more" panel's items; a tap goes to the listener with the item's position.
     */
    public void setExtensions(List<ChatExtensionItem> items, AdapterView.OnItemClickListener listener) {
        // This adapter gets no menu listener here, so grid taps go only to the item click listener
        // given.
        keyboardMenuAdapter = new KeyboardMenuAdapter(getContext(), items);
        morePanel.setAdapter(keyboardMenuAdapter);
        morePanel.setOnItemClickListener(listener);
    }

    public void setExtensionItems(List<ChatExtensionItem> items, AdapterView.OnItemClickListener listener) {
        setExtensions(items, listener);
    }

    public void showKeyboard() {
        showSoftKeyboard();
    }

    public void showSoftInput() {
        showSoftKeyboard();
    }

    public void hideKeyboard() {
        hideKeyboard(true);
    }

    public void hideSoftInput() {
        hideKeyboard(true);
    }

    /**
     * The handled result of the touch check is dropped.
     */
    public void dispatchTouch(MotionEvent ev) {
        handleTouchEvent(ev);
    }

    public void release() {
        // Same as releaseListeners.
        releaseListeners();
    }

    public VoiceCallback voiceCallback = null;

    public void setVoiceCallback(VoiceCallback voiceListener) {
        // The callback reaches the record button only when both exist; null leaves the button's
        // current callback.
        this.voiceCallback = voiceListener;
        if (voiceListener != null && voiceButton != null) {
            voiceButton.setCallBack(voiceListener);
        }
    }

    public void setMenuItems(List<KeyboardMenuItem> menuItemList, KeyboardMenuAdapter.MenuItemClickListener onMenuItemClickListener) {
        setKeyboardMenuAdapter(menuItemList, onMenuItemClickListener);
    }

    /**
     * The gift entrance shows the gift panel's version for the scene.
     */
    public void setGiftVersion(int versionCode, String scene) {
        updateGiftEntrance(versionCode, scene);
    }

    /**
     * The hints: the plain one, and the one while the switch is on (a pinned message, with its
     * price); an empty one keeps the hint there is.
     */
    public void setTopPriceText(String defaultHint, String checkedHint) {
        setHints(TextUtils.isEmpty(defaultHint) ? getDefaultHintText() : defaultHint,
                TextUtils.isEmpty(checkedHint) ? getCheckedHintText() : checkedHint);
    }

    public void setKeyboardMenuAdapter(List<KeyboardMenuItem> menuItemList, KeyboardMenuAdapter.MenuItemClickListener onMenuItemClickListener) {
        // The menu listener set here also receives the icon taps routed through
        // setGvMorePanelViewOnClickListener.
        keyboardMenuAdapter = new KeyboardMenuAdapter(getContext(), menuItemList);
        keyboardMenuAdapter.setOnMenuItemClickListener(onMenuItemClickListener);
        morePanel.setAdapter(keyboardMenuAdapter);
    }

    /**
     * Edges are inclusive; a view at x 100 with width 50 counts touches at x 100 through 150. The
     * measured size is used, so an unmeasured view covers only its corner point.
     */
    public final boolean isPointInView(View view, int RawX, int RawY) {
        if (view == null) return false;
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        int left = pos[0];
        int top = pos[1];
        int right = left + width;
        int bottom = top + height;
        if (RawX < left || RawX > right || RawY < top || RawY > bottom) {
            return false;
        }
        return true;
    }

    /**
     * Code-built bars pass no attributes, so they get the default layout.
     */
    public ChatInput2(Context context) {
        this(context, null);
    }

    public ChatInput2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatInput2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayHelper.dp2px(160);
        // The more panel heights must be set here, before toggleShowBottom can run.
        bottomPanelHeight = DisplayHelper.dp2px(160);
        smallPanelHeight = DisplayHelper.dp2px(100);
        initView(context, attrs, defStyleAttr);
    }

}
