/*
 * Shows the voice-recording bubble: it inflates its layout, clones the root container's
 * constraints once, and then edits and reapplies that one ConstraintSet to resize and move the
 * bubble. While recording, onDurationChange posts a text update and, the first time only, starts a
 * coroutine loop that widens the bubble a little every 100 ms. Status changes swap the bubble's
 * colour, triangle image and bias with an animated transition. The transition listener's
 * transitioning flag stops the widening loop, and the loop restarts after the transition ends in
 * UN_PRE_CANCEL. quit cancels the shared parent job, which ends every coroutine started here.
 */
package k.i.w.i.m.sendvoice

import android.content.Context
import android.graphics.Color
import android.transition.AutoTransition
import android.transition.Transition
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.braletia.shape.AnsenConstraintLayout
import com.app.svga.SVGAImageView
import com.app.util.MLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import viewext.show

import voicerecord.VoiceRecordHelper

class WXVoiceButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle:Int = -1, defResId: Int = -1
): ConstraintLayout(context, attrs, defStyle, defResId){

    /**
     * Supplies the status checked when a transition ends and the time limits read by the duration
     * updater; while null, neither the restart nor the text update happens.
     */
    var helper: VoiceRecordHelper? = null
    lateinit var svgaView: SVGAImageView

    @Volatile var durationView: TextView? = null
    /**
     * Set by the transition listener; sendWidth returns when it is true, so the widening steps
     * never run during the animated layout change.
     */
    @Volatile var transitioning = false
    lateinit var triangleView:ImageView
    lateinit var contentLayout:AnsenConstraintLayout

    lateinit var rootContainer:ConstraintLayout
    private val minRatio = 0.4F
    private val maxRatio = 0.75F
    /**
     * Holds the widened width across pre-cancel: setPreCancel shrinks the layout to minRatio
     * without touching this field, and setUnPreCancel restores it.
     */
    private var currentRatio = minRatio
    /**
     * Cleared after the first onDurationChange, so later duration ticks only update the text and
     * never start a second loop.
     */
    @Volatile var durationPending = true
    private var durationJob:Job? = null


    private var parentJob : Job? = null
    private var scope : CoroutineScope ?= null

    /**
     * Every bias and width edit mutates this single cloned set, so earlier changes stay in effect
     * on each applyTo.
     */
    private lateinit var constraintSet:ConstraintSet

    init {
        LayoutInflater.from(context).inflate(R.layout.view_voice_record_z, this, true)
        durationView = findViewById(R.id.tv_content)

        contentLayout = findViewById(R.id.acl_content)
        triangleView = findViewById(R.id.iv_pour_triangle)
        svgaView = findViewById(R.id.svga_voice_article)

        rootContainer = findViewById(R.id.ll_root_container)


        parentJob = SupervisorJob()
        // Coroutines start on IO and switch to Main for view work; the SupervisorJob lets one
        // failing child fail without cancelling the others.
        scope = CoroutineScope(Dispatchers.IO + parentJob!!)

        constraintSet = ConstraintSet().apply {
            clone(rootContainer)
        }
    }

    fun onVolumeChange(volume:Int){

    }



    fun onDurationChange(duration:Long){

        durationView?.let { view ->
            view.post(WXVoiceButtonDurationUpdater(
                    view, this, duration))
        }
        if (durationPending){
            durationJob = scope?.launch {
                sendWidth()
            }
            durationPending = false
        }
    }


    // Keeps widening the content every 100 ms while no transition is running.
    suspend fun sendWidth(){
        if (transitioning)
            return
        // The loop ends when the maximum width is reached or a transition starts; cancelling
        // durationJob also ends it at the delay.
        if(changeWidth())
            return
        delay(100)
        sendWidth()
    }


    /**
     * Each call adds 0.0015, so growing from 0.4 to 0.75 takes about 234 steps, roughly 23 seconds
     * at 100 ms apart.
     */
    suspend fun changeWidth():Boolean{
        return withContext(Dispatchers.Main){
            if (currentRatio < maxRatio){
                currentRatio+= 0.0015F
                constraintSet.constrainPercentWidth(contentLayout.id,
                        currentRatio)


                // Applied without beginDelayedTransition, so each small step takes effect at once
                // and is not animated.
                constraintSet.applyTo(rootContainer)
                false
            } else {
                true
            }
        }
    }

    private val transitionSet = AutoTransition().addListener(object :Transition.TransitionListener{
        override fun onTransitionEnd(transition: Transition?) {
            MLog.d("voicelog","setUnPreCancel onTransitionEnd")
            transitioning = false
            // Only UN_PRE_CANCEL restarts widening; after a pre-cancel transition the loop stays
            // stopped and the bubble stays at minRatio.
            if (helper?.currentStatus() == VoiceRecordStatus.UN_PRE_CANCEL){
                // Cancels any earlier loop first, so two loops never widen at the same time.
                durationJob?.cancel()
                durationJob = scope?.launch {
                    sendWidth()
                }
            }
        }

        override fun onTransitionResume(transition: Transition?) {
        }

        override fun onTransitionPause(transition: Transition?) {
        }

        override fun onTransitionCancel(transition: Transition?) {
        }

        override fun onTransitionStart(transition: Transition?) {
            transitioning = true
            MLog.d("voicelog","setUnPreCancel onTransitionStart")
        }

    })

    fun quit(){
        try {
            svgaView.post {
                svgaView.stopAnimation(false)
                svgaView.stopAnimation(true)
            }
            // Once the parent job is cancelled, launches on this scope no longer run, so the view
            // cannot record again after quit.
            parentJob?.cancel()
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    suspend fun setPreCancel() {
        withContext(Dispatchers.Main){
            contentLayout.apply {
                setSolidColor(Color.parseColor("#FFDF746F"))
                resetBackground()
            }

            triangleView.setImageResource(R.mipmap.icon_voice_record_pour_triangle_precancel)
            constraintSet.apply {
                setHorizontalBias(contentLayout.id,0.125F)
                setHorizontalBias(triangleView.id,0.201F)
                constrainPercentWidth(contentLayout.id,minRatio)
            }
            // Must come before applyTo so the transition captures the constraint change and
            // animates it.
            TransitionManager.beginDelayedTransition(rootContainer,transitionSet)
            constraintSet.applyTo(rootContainer)
        }
    }
    suspend fun setUnPreCancel() {
        withContext(Dispatchers.Main){
            contentLayout.apply {
                setSolidColor(Color.parseColor("#FFE1B8EB"))
                resetBackground()
            }
            triangleView.setImageResource(R.mipmap.icon_voice_record_pour_triangle)
            constraintSet.apply {
                setHorizontalBias(contentLayout.id,0.5F)
                constrainPercentWidth(contentLayout.id,currentRatio)
                setHorizontalBias(triangleView.id,0.5F)
            }
            TransitionManager.beginDelayedTransition(rootContainer,transitionSet)
            constraintSet.applyTo(rootContainer)


        }
    }


    fun onChangeStatus(status: VoiceRecordStatus) {
        when(status){
            VoiceRecordStatus.PRE_CANCEL ->{
                scope?.launch {
                    setPreCancel()
                }

            }
            VoiceRecordStatus.UN_PRE_CANCEL ->{
                scope?.launch {
                    setUnPreCancel()
                }
            }
            VoiceRecordStatus.START ->{
                // The SVGA animation is shown and loaded only on START; the duration updater may
                // hide it again near the time limit.
                svgaView.show()
                svgaView.loadAsset("chat_audio_duke.svga")
            }
            VoiceRecordStatus.STOP -> {
            }
            VoiceRecordStatus.ERROR ->{
            }
        }
    }

}
