/*
 * A full-screen airdrop dialog with three level tabs, a progress bar, up to five reward slots, a
 * top-three user row and a user list, acting as the view for AirDropPresenter. Choosing a level
 * (from show() or a tab tap) stores it, passes it to the presenter and resets the screen through
 * refreshLevels. The presenter later calls onDataLoaded, which resets again and then fills either
 * the finished layout (progress 100) or the in-progress layout. The presenter is built in
 * createPresenter and must exist before setLevel, setSceneAndActivities or initViews run, because
 * each of them reads it.
 */
package k.i.w.i.m.airdrop

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.braletia.shape.AnsenTextView
import com.app.dialog.BaseDialogK
import com.app.model.protocol.AirDropListP
import com.app.model.protocol.bean.AirDrop
import com.app.model.protocol.bean.AirDropActivities
import com.app.model.protocol.bean.AirDropUser
import com.app.svga.SVGAImageView
import com.app.util.DisplayHelper

import viewext.hide
import viewext.show

import mvp.AirDropAdapter
import mvp.AirDropPresenter
import mvp.AirDropView2

import mvp.BasePresenter
import com.app.presenter.ImageLoader

class AirDropDialog(context: Context) : BaseDialogK(
    context,
    R.style.bottom_dialog,
    ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.MATCH_PARENT
),
    AirDropView2 {


    /**
     * Reading this before createPresenter assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: AirDropPresenter

    /**
     * Called only after the dialog is dismissed from the send-gift button; when null, that button
     * just closes the dialog.
     */
    var giftListener: SendGiftListener? = null

    /**
     * Selected tab, kept so onDataLoaded can re-highlight it; values outside 1..3 leave every tab
     * unhighlighted.
     */
    private var level = 1
    lateinit var ivTitle: ImageView

    lateinit var tvLevel1: TextView
    lateinit var tvLevel2: TextView
    lateinit var tvLevel3: TextView

    lateinit var ivTop1Avatar: ImageView
    lateinit var ivTop2Avatar: ImageView
    lateinit var ivTop3Avatar: ImageView

    lateinit var tvTop1Name: TextView
    lateinit var tvTop2Name: TextView
    lateinit var tvTop3Name: TextView


    /**
     * Created with a vertical LinearLayoutManager in initViews; nullable, so calls on it are
     * skipped if the view is absent.
     */
    var rvUsers: RecyclerView? = null

    /**
     * Replaced on every onDataLoaded; the help icon opens it only when it is non-blank and not the
     * literal text "null".
     */
    var ruleUrl: String? = null

    /**
     * onDataLoaded only calls notifyDataSetChanged on it; item.users is checked for emptiness but
     * never handed to the adapter here.
     */
    var adapter: AirDropAdapter? = null

    /**
     * Back and outside taps can't close the dialog, so it closes only through the root_container
     * or send-gift clicks.
     */
    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_air_drop
    }

    /**
     * The presenter gets the level before refreshLevels runs, because refreshLevels reads
     * presenter.levelInfo and presenter.isNotExploded.
     */
    fun setLevel(level: Int) {
        this.level = level

        presenter.setLevel(level)

        refreshLevels(level)
    }


    /**
     * Only copies the values into the presenter, so the presenter must already exist.
     */
    fun setSceneAndActivities(scene: String, sceneId: String, activities: AirDropActivities) {
        presenter.scene = scene
        presenter.sceneId = sceneId
        presenter.activities = activities
    }

    /**
     * refreshLevels runs first so slots, names and avatars from an earlier level are cleared
     * before the new data is bound.
     */
    override fun onDataLoaded(item: AirDropListP) {
        refreshLevels(level)

        ruleUrl = item.rule_url

        // Exactly 100 switches to the finished layout: the progress area hides and the empty
        // notice shows when users is null or empty.
        if (item.progress_bar == 100) {
            findViewById<ViewGroup>(R.id.rl_pb_schedule).hide()
            findViewById<ViewGroup>(R.id.cl_uses_container).show()
            if (item.users.isNullOrEmpty()) {
                findViewById<View>(R.id.tv_user_empty)
                    .show()
            } else {
                findViewById<View>(R.id.tv_user_empty)
                    .hide()
            }
            adapter?.notifyDataSetChanged()
        } else {
            findViewById<ViewGroup>(R.id.rl_pb_schedule)
                .show()
            val view = findViewById<ImageView>(R.id.iv_pb)

            // 3.27dp per percent of progress, at least 1dp
            var width = DisplayHelper.dp2px((item.progress_bar * 3.27).toInt())
            // toInt truncates, so 50% gives 163dp (163.5) and 100% would give 327dp; if the
            // conversion gives 0, as at 0%, the bar is widened to 1dp.
            if (width == 0) {
                width = DisplayHelper.dp2px(1)
            }
            // Assigning layoutParams back makes the view request a new layout, so the changed
            // width takes effect.
            view.layoutParams.also {
                it.width = width
            }.let {
                view.layoutParams = it
            }


            val rewardList = item.reward_list

            // Each reward goes to the slot for its index; from the fifth reward on, all share slot
            // 4 and the last one wins.
            rewardList.forEachIndexed { index, data ->
                bindRewardSlot(index, data)
            }

            val topUsers = item.top_users

            // Index 0, and any index of 3 or more, goes to the first-place views, so extra users
            // overwrite the leader.
            topUsers.forEachIndexed { index, data ->
                bindTopUser(index, data)
            }
            findViewById<ViewGroup>(R.id.cl_uses_container).show()
        }
    }

    /**
     * Maps a reward index to the views of one slot and binds all four parts. Slots 3 and 4
     * (indices 3 and up) are also made visible, because refreshLevels hides their frames. The
     * image view must be an SVGAImageView and the tip and mark views AnsenTextViews, or the casts
     * fail.
     */
    fun bindRewardSlot(index: Int, data: AirDrop) {
        var imageId: Int
        var errorId: Int
        var titleId: Int
        var markId: Int
        when (index) {
            0 -> {
                imageId = R.id.iv_big_gift
                titleId = R.id.tv_iv_big_gift_title
                errorId = R.id.tv_iv_big_gift_tip
                markId = R.id.tv_big_gift_mark
            }

            1 -> {
                imageId = R.id.iv_small_gift_01
                titleId = R.id.tv_iv_small_gift_01_title
                errorId = R.id.tv_iv_small_gift_01_tip
                markId = R.id.tv_small_gift_mark_01
            }

            2 -> {
                imageId = R.id.iv_small_gift_02
                titleId = R.id.tv_iv_small_gift_02_title
                errorId = R.id.tv_iv_small_gift_02_tip
                markId = R.id.tv_small_gift_mark_02
            }

            3 -> {
                imageId = R.id.iv_small_gift_03
                titleId = R.id.tv_iv_small_gift_03_title
                errorId = R.id.tv_iv_small_gift_03_tip
                markId = R.id.tv_small_gift_mark_03
                setVisibility(R.id.fl_small_gift_03, View.VISIBLE)
            }

            else -> {
                imageId = R.id.iv_small_gift_04
                titleId = R.id.tv_iv_small_gift_04_title
                errorId = R.id.tv_iv_small_gift_04_tip
                markId = R.id.tv_small_gift_mark_04

                setVisibility(R.id.fl_small_gift_04, View.VISIBLE)
            }
        }

        bindGiftImage(findViewById(imageId), data)
        bindGiftTitle(findViewById(titleId), data)
        bindGiftTip(findViewById(errorId), data)
        bindGiftMark(findViewById(markId), data)
    }

    /**
     * Puts every tab, avatar, name, slot label and the last two slot frames back to their
     * defaults, then marks the given level. The title icon is loaded only for a usable URL;
     * otherwise the previous image stays.
     */
    fun refreshLevels(level: Int) {
        tvLevel1.setBackgroundResource(R.mipmap.icon_airdrop_unboom)
        tvLevel2.setBackgroundResource(R.mipmap.icon_airdrop_unboom)
        tvLevel3.setBackgroundResource(R.mipmap.icon_airdrop_unboom)

        ivTop1Avatar.setImageResource(R.mipmap.icon_default_top_user_avatar)
        ivTop2Avatar.setImageResource(R.mipmap.icon_default_top_user_avatar)
        ivTop3Avatar.setImageResource(R.mipmap.icon_default_top_user_avatar)

        setVisibility(R.id.tv_iv_small_gift_01_tip, View.INVISIBLE)

        setVisibility(R.id.tv_iv_small_gift_02_tip, View.INVISIBLE)

        setVisibility(R.id.tv_iv_small_gift_03_tip, View.INVISIBLE)

        setVisibility(R.id.tv_iv_small_gift_04_tip, View.INVISIBLE)

        setVisibility(R.id.tv_iv_small_gift_01_title, View.INVISIBLE)

        setVisibility(R.id.tv_iv_small_gift_02_title, View.INVISIBLE)

        setVisibility(R.id.tv_iv_small_gift_03_title, View.INVISIBLE)

        setVisibility(R.id.tv_iv_small_gift_04_title, View.INVISIBLE)

        setVisibility(R.id.tv_small_gift_mark_01, View.INVISIBLE)

        setVisibility(R.id.tv_small_gift_mark_02, View.INVISIBLE)

        setVisibility(R.id.tv_small_gift_mark_03, View.INVISIBLE)

        setVisibility(R.id.tv_small_gift_mark_04, View.INVISIBLE)

        setVisibility(R.id.fl_small_gift_03, View.INVISIBLE)

        setVisibility(R.id.fl_small_gift_04, View.INVISIBLE)

        // Plain "Lv1" has length 3, so styleLevelTitle gives it an empty span range and it keeps
        // the default look.
        tvLevel1.text = styleLevelTitle("Lv1")
        tvLevel2.text = styleLevelTitle("Lv2")
        tvLevel3.text = styleLevelTitle("Lv3")
        tvTop1Name.text = "- - -"
        tvTop2Name.text = "- -"
        tvTop3Name.text = "- -"

        // A null or blank URL, or the literal text "null", is skipped.
        val title: String? = presenter.levelInfo.level_icon_url
        if (title != null && !title.trim()
                .equals("null", ignoreCase = true) && title.trim().isNotEmpty()) {
            imageLoader.load(presenter.levelInfo.level_icon_url, ivTitle)
        }

        // Only the chosen tab gets the highlighted background; while presenter.isNotExploded is
        // true, a suffix is added that styleLevelTitle renders small and white.
        when (level) {
            1 -> {
                tvLevel1.setBackgroundResource(R.mipmap.icon_airdrop_boom)
                if (presenter.isNotExploded) {
                    tvLevel1.text = styleLevelTitle("Lv1(未引爆)")
                } else {
                    tvLevel1.text = styleLevelTitle("Lv1")
                }
            }

            2 -> {
                tvLevel2.setBackgroundResource(R.mipmap.icon_airdrop_boom)
                if (presenter.isNotExploded) {
                    tvLevel2.text = styleLevelTitle("Lv2(未引爆)")
                } else {
                    tvLevel2.text = styleLevelTitle("Lv2")
                }
            }

            3 -> {
                tvLevel3.setBackgroundResource(R.mipmap.icon_airdrop_boom)
                if (presenter.isNotExploded) {
                    tvLevel3.text = styleLevelTitle("Lv3(未引爆)")
                } else {
                    tvLevel3.text = styleLevelTitle("Lv3")
                }
            }
        }
    }

    /**
     * Styles characters from index 3 to the end, the part after "LvN", as white 10dp text. For
     * "Lv2(未引爆)" (length 8) that is indices 3..8, the bracketed suffix. A title shorter than 3
     * characters makes setSpan throw.
     */
    fun styleLevelTitle(title: String): SpannableStringBuilder {
        val style = SpannableStringBuilder(title)
        style.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFFFF")),
            3, title.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        style.setSpan(
            AbsoluteSizeSpan(10, true),
            3, title.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return style
    }

    /**
     * The adapter takes the presenter, so createPresenter must have run before this.
     */
    override fun initViews() {
        super.initViews()

        tvLevel1 = findViewById(R.id.iv_level_01)
        tvLevel2 = findViewById(R.id.iv_level_02)
        tvLevel3 = findViewById(R.id.iv_level_03)

        ivTop1Avatar = findViewById(R.id.iv_top_1_avatar)
        ivTop2Avatar = findViewById(R.id.iv_top_2_avatar)
        ivTop3Avatar = findViewById(R.id.iv_top_3_avatar)

        tvTop1Name = findViewById(R.id.tv_top_1_name)
        tvTop2Name = findViewById(R.id.tv_top_2_name)
        tvTop3Name = findViewById(R.id.tv_top_3_name)

        ivTitle = findViewById(R.id.iv_title)

        rvUsers = findViewById(R.id.rv_users)
        rvUsers?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        adapter = AirDropAdapter(presenter)
        rvUsers?.adapter = adapter
    }

    /**
     * One listener serves every clickable view. iv_bg has no branch, so taps on it do nothing and,
     * being handled by its own listener, don't reach root_container's dismiss.
     */
    private val clickListener = View.OnClickListener {
        when (it.id) {
            R.id.root_container -> {
                dismiss()
            }

            R.id.iv_help -> {
                val ruleUrl: String? = ruleUrl
                if (ruleUrl != null && !ruleUrl.trim()
                        .equals("null", ignoreCase = true) && ruleUrl.trim()
                        .isNotEmpty()) {
                    presenter.openRuleUrl(ruleUrl)
                }
            }

            // The dialog closes before the listener runs, so the listener acts with the dialog
            // already dismissed.
            R.id.tv_send_gift -> {
                dismiss()
                giftListener?.onSendGift()
            }

            R.id.iv_level_01 -> {
                setLevel(1)
            }

            R.id.iv_level_02 -> {
                setLevel(2)
            }

            R.id.iv_level_03 -> {
                setLevel(3)
            }
        }
    }

    /**
     * Uses the tvLevel fields, which initViews must assign first.
     */
    override fun bindEvents() {
        super.bindEvents()

        setClickListener(tvLevel1, clickListener)
        setClickListener(tvLevel2, clickListener)
        setClickListener(tvLevel3, clickListener)

        setClickListener(findViewById<ViewGroup>(R.id.root_container), clickListener)

        setClickListener(findViewById<ViewGroup>(R.id.iv_bg), clickListener)
        setClickListener(findViewById<ViewGroup>(R.id.iv_help), clickListener)
        setClickListener(findViewById<View>(R.id.tv_send_gift), clickListener)
    }

    /**
     * Always made visible. A URL ending in ".svga" in any case, such as "A.SVGA", plays as
     * animation; other URLs load as images; an empty URL keeps what the view showed before.
     */
    fun bindGiftImage(imageView: SVGAImageView, data: AirDrop) {
        imageView.show()

        if (!TextUtils.isEmpty(data.image_url)) {
            val svga = data.image_url
            if (svga.lowercase().endsWith(".svga")) {
                imageView.loadSvga(data.image_url)
            } else {
                imageLoader.load(data.image_url, imageView)
            }
        }
    }

    /**
     * If the avatar can't be shown, the default top-user avatar stands in.
     */
    fun loadTopUserAvatar(imageView: ImageView, data: AirDropUser) {
        imageLoader.displayImage(
            data.avatar_url,
            imageView,
            R.mipmap.icon_default_top_user_avatar
        )
    }

    /**
     * Index 1 fills second place and 2 fills third; every other index, 0 included, fills first
     * place.
     */
    fun bindTopUser(index: Int, data: AirDropUser) {
        var avatarId: Int
        var titleId: Int
        when (index) {
            1 -> {
                avatarId = R.id.iv_top_2_avatar
                titleId = R.id.tv_top_2_name
            }

            2 -> {
                avatarId = R.id.iv_top_3_avatar
                titleId = R.id.tv_top_3_name
            }

            else -> {
                avatarId = R.id.iv_top_1_avatar
                titleId = R.id.tv_top_1_name
            }
        }

        loadTopUserAvatar(findViewById(avatarId), data)

        bindTopUserName(findViewById(titleId), data)
    }

    fun bindTopUserName(nameView: TextView, data: AirDropUser) {
        nameView.text = data.nickname
    }

    /**
     * Hidden when the name is null or empty, otherwise shown with the name.
     */
    fun bindGiftTitle(nameView: TextView, data: AirDrop) {
        if (data.name.isNullOrEmpty()) {
            nameView.hide()
        } else {
            nameView.text = data.name
            nameView.show()
        }
    }

    /**
     * Hidden only when both the colour and the text are empty; either one alone shows the tip.
     * `and` evaluates both checks. Color.parseColor throws IllegalArgumentException on an
     * unparsable colour.
     */
    fun bindGiftTip(tipView: AnsenTextView, data: AirDrop) {
        if (data.bgcolor.isNullOrEmpty() and data.reward_text.isNullOrEmpty()) {
            tipView.hide()
        } else {
            tipView.show()
            if (!data.bgcolor.isNullOrEmpty()) {
                tipView.setSolidColor(Color.parseColor(data.bgcolor))
            }
            tipView.text = data.reward_text
            tipView.resetBackground()
        }
    }

    /**
     * Same rule as bindGiftTip, applied to the mark fields: hidden only when both are empty, and
     * an unparsable colour throws.
     */
    fun bindGiftMark(markView: AnsenTextView, data: AirDrop) {
        if (data.reward_mark_bgcolor.isNullOrEmpty() and data.reward_mark.isNullOrEmpty()) {
            markView.hide()
        } else {
            markView.show()
            if (!data.reward_mark_bgcolor.isNullOrEmpty()) {
                markView.setSolidColor(Color.parseColor(data.reward_mark_bgcolor))
            }
            markView.text = data.reward_mark
            markView.resetBackground()
        }
    }

    fun interface SendGiftListener {
        fun onSendGift()
    }

    /**
     * Its default image is the airdrop gift icon; it loads the title icon and gift images, while
     * top-user avatars get their own placeholder.
     */
    val imageLoader = ImageLoader(R.mipmap.icon_default_gift_airdrop)

    /**
     * Each showing resets the tab to the user's level from the presenter, through setLevel.
     */
    override fun show() {
        super.show()

        setLevel(presenter.user.level)
    }


    /**
     * Creates the presenter only on the first call; later calls return the same instance, so state
     * set through setLevel or setSceneAndActivities is kept.
     */
    override fun createPresenter(): BasePresenter {
        // Reuse the current presenter unless it is missing
        if (!::presenter.isInitialized) {
            presenter = AirDropPresenter(this)
        }

        return presenter
    }


}
