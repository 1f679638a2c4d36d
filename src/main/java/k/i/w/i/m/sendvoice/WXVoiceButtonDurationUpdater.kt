/*
 * Runs on the text view's thread and shows either elapsed whole seconds with the animation visible
 * or, near the limit, remaining seconds with the animation hidden.
 */
package k.i.w.i.m.sendvoice

import android.view.View
import android.widget.TextView

import com.app.util.MLog

import kotlin.math.max

import viewext.hide
import viewext.show

class WXVoiceButtonDurationUpdater(
        private val view: TextView,
        private val button:WXVoiceButton,
        private val duration:Long
): Runnable{
    override fun run() {
        view.visibility = View.VISIBLE
       val callBack = button.helper
        if (callBack!=null){
            if (callBack.isCloseToMaxTime(duration)){
                MLog.d("voicelog","isCloseToMaxTime")
                // For example, maxTime 60000 and duration 57500 give 2500 / 1000 = 2, because
                // integer division truncates.
                val time = max(callBack.maxTime() - duration, 0L)/1000
                view.text = "${time}''后停止录音"
                button.svgaView.hide()
            }else{
                view.text = "${duration/1000}''"
                button.svgaView.show()
            }
        }else{
            MLog.d("voicelog","callBack is null")
        }

    }

}
