/*
 * Wraps one RTC engine in a dedicated Android looper thread so that every engine call runs on that
 * thread. Public operations first call ensureWorkerThread: from another thread they post a Message
 * with their own code, arguments and data to handler and return at once, and on the worker thread
 * they carry on. Each operation lazily creates the engine through initEngine, calls it and passes
 * any negative result to reportErrorCode, which dispatches it through the shared EventDispatcher.
 * Callers must start the thread and wait on waitUntilReady before posting, since handler exists
 * only once run() has prepared the looper.
 */
package app.rtc;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.app.util.FileUtil;
import com.app.util.MLog;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;

public class RtcWorker extends Thread {

    public static String TAG = RtcWorker.class.getName();
    /**
     * Volatile so the polling loop in waitUntilReady sees the write made in run() and the reset
     * made in destroyEngine.
     */
    public volatile boolean ready;
    /**
     * Null until initEngine succeeds and again after destroyEngine; methods that run off the
     * worker thread, such as the mixing getters, read it directly, hence volatile.
     */
    public volatile RtcEngine rtcEngine;
    public String appId = null;
    /**
     * Holds the ChannelInfo of the last successful join or switch; leaveChannel clears it, and
     * mute and speaker changes write their state into it.
     */
    public ChannelInfo channelInfo = null;
    public EventDispatcher dispatcher = null;
    public WorkerHandler handler;

    public boolean inChannel = false;  //是否已经在频道里面
    public int retryCount = 0 ;
    public boolean audioEnabled = true;
    public int channelProfile = 0;
    public int clientRole = 1;

    public final Context context;

    public RtcWorker(Context context, String appId, int channelProfile, int role, RtcEventListener listener) {
        this.context = context;
        this.appId = appId;
        this.channelProfile = channelProfile;
        this.clientRole = role;
        this.audioEnabled = true;
        // The dispatcher built here is later handed to RtcEngine.create as the engine's event
        // handler, so engine callbacks and this class's own dispatch calls reach the same
        // listener. The constructor does not start the thread.
        dispatcher = new EventDispatcher(listener, this);
    }

    /**
     * The client role defaults to 1. destroyEngine() sets it to 0.
     */
    public RtcWorker(Context context, String appId, int channelProfile, RtcEventListener listener) {
        this(context, appId, channelProfile, 1, listener);
    }

    /**
     * Set the event listener.
     */
    public void setEventListener(RtcEventListener listener) {
        dispatcher.setListener(listener);
    }

    /**
     * 加入音视频通话。
     *
     * @param info 频道的相关信息
     */
    public synchronized void joinChannel(final ChannelInfo info) {
        if (!ensureWorkerThread(8208, -1, info)) {
            return;
        }
        // Repeating a join for the channel already joined does nothing: with channelInfo named "a"
        // and inChannel true, joining "a" returns here, while joining "b" goes on to the engine.
        if (channelInfo != null && channelInfo.channelName.equals(info.channelName) && inChannel) {
            return;
        }
        stopLastmileTest();
        // Dispatches event 1 with the uid before the engine is touched, so listeners hear of the
        // attempt even when engine creation then fails.
        dispatcher.dispatch(1, info.uid, "");
        initEngine();
        if (rtcEngine != null) {
            setEncryption(info.encryptionKey, info.encryptionEnabled);

            // channelInfo and inChannel change only when the join returns 0. A failed join counts
            // as a retry, and its negative result is reported through reportErrorCode.
            int ret = rtcEngine.joinChannel(info.token, info.channelName, "OpenVCall", info.uid);
            if (ret == 0) {
                channelInfo = info;
                inChannel = true;
            } else {
                retryJoin();
            }
            reportErrorCode(ret);
            MLog.i(TAG , "joinChannel " + info.channelName + " " + info.uid);
        } else {
            MLog.e(TAG , "joinChannel :rtc init error ,null");
        }
    }


    /**
     * Unlike most operations, this one calls the engine only when initEngine reports success.
     */
    public final synchronized void startLastmileTest() {
        if (!ensureWorkerThread(4113, -1, null)) {
            return;
        }
        if (initEngine()) {
            rtcEngine.enableLastmileTest();
        }
    }

    public final synchronized void stopLastmileTest() {
        if (!ensureWorkerThread(4114, -1, null)) {
            return;
        }
        if (rtcEngine != null) {
            rtcEngine.disableLastmileTest();
        }
    }

    /**
     * 静音或解除静音。
     *
     * @param mute true: 静音; false: 解除静音
     */
    public synchronized void muteLocalAudio(boolean mute) {
        if (!ensureWorkerThread(8226, -1, new Boolean(mute))) {
            return;
        }
        initEngine();
        if (rtcEngine != null) {

            int ret = rtcEngine.muteLocalAudioStream(mute);
            if (ret == 0) {
                // The engine call succeeded; the muted state is kept only if a channel is
                // recorded, and listeners get event 28 with "1" for muted and "0" for unmuted. A
                // failed call changes nothing and only reports its code.
                if (channelInfo != null) {
                    channelInfo.localAudioMuted = mute;
                }
                if (dispatcher != null) {
                    dispatcher.dispatch(28, -1, mute ? "1" : "0");
                }
            } else {
                reportErrorCode(ret);
            }
        }
    }

    /**
     * 接收或停止接收所有远端音频流
     * @param mute true: 停止接收; false: 接收
     */
    public synchronized void muteAllRemoteAudio(boolean mute) {
        if (!ensureWorkerThread(8229, -1, new Boolean(mute))) {
            return;
        }
        initEngine();
        if (rtcEngine != null) {
            //禁止接收远程音频
            MLog.i("接收远端所有音频流: " + mute);
            int ret = rtcEngine.muteAllRemoteAudioStreams(mute);
            reportErrorCode(ret);
        }
    }

    /**
     * 接收或停止接收指定uid的远端音频流
     * @param uid 远端用户 ID
     * @param mute true: 停止接收; false: 接收
     */
    public synchronized void muteRemoteAudio(int uid, boolean mute) {
        if (!ensureWorkerThread(8227, uid, new Boolean(mute))) {
            return;
        }
        initEngine();
        if (rtcEngine != null) {
            MLog.i("本地静音:" + mute);
            int ret = rtcEngine.muteRemoteAudioStream(uid, mute);
            reportErrorCode(ret);
        }
    }

    public final void retryJoin() {
        // Counts failed joins: the first three raise retryCount to 1, 2 and 3. The fourth resets it
        // to 0 and dispatches event 31. leaveChannel() also resets it.
        if ( retryCount < 3) {
            retryCount ++;
        }else {
            retryCount = 0 ;
            dispatcher.dispatch(31, -1, "try 3 times");
        }
    }

    /** 是否已经在频道里 */
    public boolean isInChannel() {
        return this.inChannel;
    }

    public int getClientRole() {return clientRole ;}

    /**
     * 离开频道。
     */
    public synchronized void leaveChannel() {
        // Reset before the thread check, so a call from another thread clears the counter at once
        // and again when the posted message runs.
        retryCount = 0;
        if (!ensureWorkerThread(8209, -1, null)) {
            return;
        }
        stopLastmileTest();
        if (rtcEngine != null) {
            // inChannel turns false only when the engine accepts the leave, while channelInfo
            // below is cleared whatever the result, so isLocalAudioMuted reports false afterwards.
            int ret = rtcEngine.leaveChannel();
            if (ret == 0) {
                inChannel = false;
            }
            reportErrorCode(ret);
        }
        channelInfo = null;
        MLog.d(TAG, "leaveChannel ");
    }


    /**
     * Set whether to turn on the speaker.
     * <p/>
     * <p>
     * <ul>
     * <li>true: Turn on the speaker;</li>
     * <li>false: Use the default device.</li>
     * </p>
     */
    public synchronized void setSpeakerphoneEnabled(boolean enabled) {
        if (!ensureWorkerThread(8212, -1, new Boolean(enabled))) {
            return;
        }
        initEngine();
        if (rtcEngine != null) {
            int ret = rtcEngine.setEnableSpeakerphone(enabled);
            // The speaker state is written into channelInfo only on success; reportErrorCode
            // ignores zero and positive results, so the error report is unconditional.
            if (ret == 0) {
                if (channelInfo != null) {
                    channelInfo.speakerphoneEnabled = enabled;
                }
            }
            reportErrorCode(ret);
        }
    }

    public synchronized void setVolume(int volume) {
    }

    public synchronized void setRecordingEnabled(boolean enabled) {
    }

    /**
     * Called only from initEngine, right after the engine is created and before the other
     * settings.
     */
    public void configureEngine() {

        rtcEngine.setAudioProfile(4, 0);
        rtcEngine.setChannelProfile(0);


    }

    /**
     * 销毁 RTC 引擎
     */
    public void destroyEngine() {
        if (!ensureWorkerThread(4112, -1, null)) {
            return;
        }

        // Cleared first so that a later waitUntilReady blocks until a fresh run() sets it again.
        ready = false;
        MLog.d(TAG, "exit() > start");

        // RtcEngine.destroy is static and releases the engine created in initEngine; the reference
        // is nulled so a later initEngine would create a new one.
        RtcEngine.destroy();
        rtcEngine = null;

        // Both helpers are released before their fields are nulled; after this, addEventHandler
        // and removeEventHandler return without effect.
        handler.release();
        dispatcher.release();

        // Quitting this thread's looper lets Looper.loop() in run() return, so the thread ends
        // after logging "run end". This line relies on destroyEngine running on the worker thread,
        // which the check above ensures.
        Looper.myLooper().quit();
        handler = null;
        dispatcher = null;

        audioEnabled = true;

        inChannel = false;

        clientRole = 0;

        MLog.d(TAG, "exit() > end");
    }

    @Override
    public void run() {
        MLog.i(TAG, "start to run");
        // Order matters: the looper must be prepared before the handler is created, and ready is
        // set only after the handler exists and creation of the engine has been tried, so callers
        // released by waitUntilReady can post messages. loop() blocks until destroyEngine quits
        // it.
        Looper.prepare();
        handler = createHandler();
        initEngine();
        ready = true;
        Looper.loop();
        MLog.i(TAG, "run end");
    }

    /**
     * Factory called once from run(); overriding it lets a subclass supply its own handler.
     */
    public WorkerHandler createHandler() {
        return new WorkerHandler(this);
    }

    public void addEventHandler(Class<?> clazz, RtcEventListener listener) {
        if (dispatcher == null) {
            return;
        }

        dispatcher.addHandler(clazz, listener);
    }

    public void removeEventHandler(Class<?> clazz) {
        if (dispatcher == null) {
            return;
        }

        dispatcher.removeHandler(clazz);
    }

    //检测是工作者线程发消息,否则异步发送消息
    public boolean ensureWorkerThread(int what, int arg1, Object data) {
        // Compares the calling thread with this worker thread. A call from elsewhere is posted to
        // handler and returns false, which tells the calling method to stop; true means the
        // current thread is the worker thread and the work should happen now.
        if (Thread.currentThread() != this) {
            MLog.w(TAG, "worker thread asynchronously ");

            Message envelop = createMessage(what, arg1, data);
            handler.sendMessage(envelop);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Takes the Message from the handler's pool and packs the operation code into what, the
     * integer argument into arg1 and the payload into obj.
     */
    public final Message createMessage(int what, int arg1, Object data) {
        Message msg = handler.obtainMessage();
        msg.obj = data;
        msg.arg1 = arg1;
        msg.what = what;

        return msg;
    }

    public void onAudioVolume(int level) {
    }

    public void setEncryption(String key, boolean enable) {
    }


    public void onRemoteAudioMuted(int uid, boolean muted) {

    }

    /** 是否初始化 rtc 引擎 */
    public boolean initEngine() {
        // Creates the engine only once; when it already exists the method just returns true. The
        // previous SDK log file is deleted first, so each engine starts a fresh log at the same
        // path.
        if (rtcEngine == null) {
            String logPath = FileUtil.getCachePath() + "/agorasdk.log";
            try {
                MLog.i("agora appid", appId + " " + context + " " + dispatcher);
                FileUtil.deleteFile(logPath);
                rtcEngine = RtcEngine.create(context, appId, dispatcher);
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e(e.getMessage());
                // On failure rtcEngine stays null, listeners get event -1 with the exception
                // message, and false is returned; the next operation that calls initEngine tries
                // to create the engine again.
                if (dispatcher != null) {
                    dispatcher.dispatch(-1, -1, e.getMessage());
                }
                return false;
            }
            //配置引擎参数
            configureEngine();
            //设置启用说话者音量提示
            rtcEngine.enableAudioVolumeIndication(1000, 3, true);

            // Sets the log file.
            rtcEngine.setLogFile(logPath);

            //设置连接超时
            rtcEngine.setParameters("{\"rtc.connection_timeout_period\":20000}");
            rtcEngine.enableWebSdkInteroperability(true);
        }
        return true;
    }

    public final void reportErrorCode(int ret) {
        // Only negative results count as errors: -2 is dispatched as event 15 with the text "-2",
        // while 0 and positive values are ignored.
        if (ret < 0) {
            dispatcher.dispatch(15,-1,String.valueOf(ret));
        }
    }


    /**
     * Unlike joinChannel, this does not skip a switch to the current channel, does not set
     * encryption and does not count failures as retries; channelInfo and inChannel change only
     * when the switch returns 0.
     */
    public void switchChannel(ChannelInfo info) {
        if (!ensureWorkerThread(8213, -1, info)) {
            return;
        }
        dispatcher.dispatch(1, info.uid, "");
        initEngine();
        if (rtcEngine != null) {
            int ret  =rtcEngine.switchChannel(info.token,info.channelName);
            if (ret == 0) {
                channelInfo = info;
                inChannel = true;
            }
            reportErrorCode(ret);
            MLog.i(TAG, "switchChannel " + info.channelName + " " + info.uid);
        } else {
            MLog.e(TAG, "switchChannel :rtc init error ,null");
        }
    }


    /**
     * 开始播放指定的本地或在线音频文件，并可以选择是否发送给通话对端。
     *
     * @param params 音频文件参数，包括设置是否播放指定的本地或在线音频文件及混音循环
     */
    public void startAudioMixing(final AudioMixingParams params) {
        if (!ensureWorkerThread(4128, -1, params)) {
            return;
        }
        initEngine();
        if (rtcEngine != null) {
            // The engine receives the file path, loopback flag, replace flag and cycle count from
            // params in that order.
            int ret = rtcEngine.startAudioMixing(params.getFilePath(), params.isLoopback(), params.getReplace(), params.getCycle());
            reportErrorCode(ret);
        }
    }

    /**
     * 暂停播放伴奏。
     */
    public void pauseAudioMixing() {
        if (!ensureWorkerThread(4120, -1, null)) {
            return;
        }
        initEngine();
        if (rtcEngine != null) {
            int ret = rtcEngine.pauseAudioMixing();
            reportErrorCode(ret);
        }
    }

    /**
     * 停止播放伴奏。
     */
    public void stopAudioMixing() {
        if (!ensureWorkerThread(4119, -1, null)) {
            return;
        }
        initEngine();
        if (rtcEngine != null) {
            int ret = rtcEngine.stopAudioMixing();
            reportErrorCode(ret);
        }
    }

    /**
     * 恢复播放伴奏。
     */
    public void resumeAudioMixing() {
        if (!ensureWorkerThread(4121, -1, null)) {
            return;
        }
        initEngine();
        if (rtcEngine != null) {
            int ret = rtcEngine.resumeAudioMixing();
            reportErrorCode(ret);
        }
    }

    /**
     * 调节伴奏本地播放音量和发送到对端的音量
     */
    public void setAudioMixingVolume(final int volume) {
        if (!ensureWorkerThread(4130, -1, volume)) {
            return;
        }
        initEngine();
        if (rtcEngine != null) {
            int ret = rtcEngine.adjustAudioMixingVolume(volume);
            reportErrorCode(ret);
        }
    }

    /**
     * 获取伴奏时长。
     *
     * @return 伴奏时长，引擎未创建时为 0
     */
    public int getAudioMixingDuration() {
        // The two mixing getters do not go through the worker thread: they read the engine on the
        // caller's thread and return 0 while no engine exists, without creating one.
        if (rtcEngine != null) {
            return rtcEngine.getAudioMixingDuration();
        } else {
            return 0;
        }
    }

    /**
     * 获取伴奏的播放进度。
     *
     * @return 播放进度，引擎未创建时为 0
     */
    public int getAudioMixingPosition() {
        if (rtcEngine != null) {
            return rtcEngine.getAudioMixingCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * 设置伴奏播放位置。
     *
     * @param position 新的伴奏位置
     */
    public void setAudioMixingPosition(final int position) {
        if (!ensureWorkerThread(4129, -1, position)) {
            return;
        }
        initEngine();
        if (rtcEngine != null) {
            int ret = rtcEngine.setAudioMixingPosition(position);
            reportErrorCode(ret);
        }
    }


    /**
     * 启用跨频道媒体流转发。
     *
     * @param configuration 参考 {@link ChannelMediaRelayConfiguration ChannelMediaRelayConfiguration}
     */
    public void startMediaRelay(final ChannelMediaRelayConfiguration configuration) {
        // The configuration is passed unchanged to the engine; the update and stop calls below
        // follow the same post-or-run pattern.
        if (!ensureWorkerThread(4116, -1, configuration)) {
            return;
        }
        initEngine();
        if (rtcEngine != null) {
            int ret = rtcEngine.startChannelMediaRelay(configuration);
            reportErrorCode(ret);
        }
    }

    /**
     * 更新跨频道媒体流转发。
     *
     * @param configuration 参考 {@link ChannelMediaRelayConfiguration ChannelMediaRelayConfiguration}
     */
    public void updateMediaRelay(final ChannelMediaRelayConfiguration configuration) {
        if (!ensureWorkerThread(4118, -1, configuration)) {
            return;
        }
        initEngine();
        if (rtcEngine != null) {
            int ret = rtcEngine.updateChannelMediaRelay(configuration);
            reportErrorCode(ret);
        }
    }

    /**
     * 停止跨频道媒体流转发。
     */
    public void stopMediaRelay() {
        if (!ensureWorkerThread(4117, -1, null)) {
            return;
        }
        initEngine();
        if (rtcEngine != null) {
            int ret = rtcEngine.stopChannelMediaRelay();
            reportErrorCode(ret);
        }
    }

    /**
     * Returns -1 whatever the engine's state.
     */
    public int getEngineState() {
        return -1;
    }

    public boolean isLocalAudioMuted() {
        // Reads the state stored by muteLocalAudio; with no recorded channel it reports false.
        if (channelInfo == null) {
            return false;
        }
        return channelInfo.localAudioMuted;
    }

    public final void waitUntilReady() {
        // Polls every 20 ms until run() sets ready. An interrupt is only printed and the loop
        // keeps waiting, so this blocks indefinitely if the thread is never started.
        while (!ready) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            MLog.d(TAG, "wait for " + RtcWorker.class.getSimpleName());
        }
    }

}
