/*
 * A single download job that is set up through chained setters, handed to DownloadQueue by
 * enqueue, and reports every change by posting itself on the default EventBus and to an optional
 * softly held callback. enqueue first checks whether the target file already exists with a
 * matching size and MD5 and, if so, finishes at once without queuing. start treats a URL that does
 * not begin with "http" as a local file and completes at once; otherwise it creates a
 * DownloadFileHandler whose callbacks update progress and state, take the task out of the queue
 * when it finishes, and retry from scratch on an MD5 mismatch until maxRetries is exceeded.
 */
package download;

import android.content.Context;
import android.text.TextUtils;

import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.DownloadFileHandler;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.net.RequestDataCallback;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.RSAUtil;
import com.app.util.Util;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

import executor.ExecutorHolder;

public class DownloadTask extends Form {

    public String title;
    public String url;
    public String scene;
    public String md5;
    /**
     * If left empty, tryUseCache fills it from FileUtil.getCacheFilePath(url); for a non-http URL,
     * start sets it to the URL itself.
     */
    public String filePath;
    public String logTag="down";
    public boolean autoInstall=false;
    public int state;          //任务状态索引: 0 normal, 1 running, 2 success, 3 fail, 4 downloading, 5 cancelled

    public DownloadFileHandler handler;
    /**
     * The garbage collector may clear the callback; postUpdate then only posts to EventBus.
     */
    public SoftReference<RequestDataCallback<DownloadTask>> callbackRef;

    public long downloadedBytes;
    public int progress;
    /**
     * Treated as bytes per second by formatSpeed and getRemainingSeconds.
     */
    public float speed;
    /**
     * Zero makes isCacheFileValid accept a file of any length; onProgress overwrites it with the
     * size the handler reports.
     */
    public long totalSize;

    public boolean resume;
    public int maxRetries=3;
    /**
     * Counts MD5 mismatches after a download. With maxRetries 3, the fourth mismatch makes
     * retryCount 4 and fails the task, so at most four downloads happen.
     */
    public int retryCount;

    public DecimalFormat speedFormat=new DecimalFormat("#.##");

    public boolean isFailed(){
        return state==3;
    }

    public boolean isSuccess(){
        return state==2;
    }


    public DownloadTask(){
    }

    public static DownloadTask create(){
        return new DownloadTask();
    }

    public boolean isDownloading(){
        return state==4;
    }

    /**
     * Example: 10,240,000 bytes left at 1,024,000 bytes per second gives 10 seconds; a speed of
     * zero or less gives 0.
     */
    public float getRemainingSeconds(){
        return speed>0?(totalSize-downloadedBytes)/speed:0;
    }

    public DownloadTask setUrl(String url){
        this.url=url;
        return this;
    }

    public DownloadTask setMaxRetries(int v){
        maxRetries=v;
        return this;
    }

    public String getUrl(){
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getSpeedText(){
        return formatSpeed(speed);
    }

    /**
     * Stores "default" in place of an empty scene, so the queue never uses an empty scene key.
     */
    public String getScene(){
        if(TextUtils.isEmpty(scene)){
            scene="default";
        }
        return scene;
    }

    public DownloadTask setScene(String scene){
        this.scene=scene;
        return this;
    }

    public DownloadTask setAutoInstall(boolean autoInstall){
        this.autoInstall=autoInstall;
        return this;
    }

    public boolean isAutoInstall(){
        return autoInstall;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalSize(long size){
        totalSize=size;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Example: 125.7 s gives time 125, so 2 minutes 5 seconds; 3.6 s shows 3, any value above 0
     * and up to 1 shows 1, and 0 or less shows 0.
     */
    public String getRemainingTimeText(){
        float seconds=getRemainingSeconds();
        int time= (int) seconds;
        int minute=time/60;
        Context context= RuntimeData.getInstance().getContext();
        String txt;
        if(minute>0){
            int second=time%60;
            txt=String.format(context.getString(R.string.notify_time_minute),minute,second);
        }else{
            int second=1;
            if(seconds>1){
                second=time;
            }else if(!(seconds>0)){
                second=0;
            }
            txt=String.format(context.getString(R.string.notify_time_second),second);
        }
        return txt;
    }

    public DownloadTask setMd5(String md5){
        this.md5=md5;
        return this;
    }

    public DownloadTask setCallback(RequestDataCallback<DownloadTask> callback){
        callbackRef=new SoftReference<RequestDataCallback<DownloadTask>>(callback);
        return this;
    }

    /**
     * Changes only the handler and the state; cancelScene does the queue bookkeeping.
     */
    public void cancel(){
        if(null!=handler){
            handler.cancel(true);
        }
        state=5;
    }

    public boolean isNormal(){
        return state==0;
    }

    public boolean isRunning(){
        return state==1;
    }

    /**
     * State 1 is set before any work, so a second start or enqueue returns early while this one is
     * in progress.
     */
    public void start(){
        if(isRunning() || isDownloading() || TextUtils.isEmpty(url)){
            MLog.w(logTag,"already started:"+url);
            return;
        }
        state=1;
        MLog.i(logTag,"start down:"+url);
        // The task is removed from the queue before it is marked done, which frees its running
        // slot.
        if(!url.startsWith("http")){
            DownloadQueue.getInstance().remove(this);
            filePath=url;
            state=2;
            postUpdate();
            return;
        }
        handler=new DownloadFileHandler(url,filePath,totalSize,resume) {
            @Override
            public void onProgress(final long currentBytes, final long totalBytes, final float progress, final float speed) {
                if(MLog.debug){
                    MLog.i(logTag,"progress:"+progress+",speed:"+speed);
                }
                DownloadTask.this.state=4;
                DownloadTask.this.progress=(int)progress;
                DownloadTask.this.speed=speed;
                DownloadTask.this.totalSize=totalBytes;
                DownloadTask.this.downloadedBytes=currentBytes;
                postUpdate();
            }
            @Override
            public void onFailure(int statusCode, byte[] responseBody) {
                super.onFailure(statusCode, responseBody);
                MLog.i(logTag,"down fail:"+url);
                DownloadQueue.getInstance().remove(DownloadTask.this);
                DownloadTask.this.state=3;
                postUpdate();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // checkMd5 hashes the file at filePath, and passes at once when no md5 was set.
                if(checkMd5()){
                    MLog.i(logTag,"down success");
                    DownloadTask.this.state=2;
                    // This path returns without postUpdate, so listeners get no success update.
                    if(isAutoInstall()){
                        DownloadQueue.getInstance().remove(DownloadTask.this);
                        Util.openAPK(RuntimeData.getInstance().getContext(), DownloadTask.this.filePath);
                        return;
                    }
                    DownloadQueue.getInstance().remove(DownloadTask.this);
                    postUpdate();
                    return;
                }
                retryCount++;
                if(retryCount>maxRetries){
                    DownloadQueue.getInstance().remove(DownloadTask.this);
                    DownloadTask.this.state=3;
                    postUpdate();
                    MLog.i(logTag,"down fail,retry max:"+maxRetries+","+url);
                    return;
                }
                MLog.i(logTag,"down fail,retry:"+retryCount+","+url);
                // The task stays registered and counted in runningCount while it retries.
                // Resetting state to 0 is needed because start returns early in state 1 or 4, and
                // resume is cleared so the file is fetched again from the start.
                DownloadTask.this.resume=false;
                DownloadTask.this.state=0;
                ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        DownloadTask.this.start();
                    }
                });
            }
        };
        HTTPCaller.Instance().downloadFile(url,handler);
    }

    /**
     * EventBus is posted first, then the callback, on whatever thread made the change.
     */
    public final void postUpdate(){
        EventBus.getDefault().post(this);
        RequestDataCallback<DownloadTask> callback= callbackRef !=null? callbackRef.get() :null;
        if(null!=callback){
            callback.dataCallback(this);
        }
    }

    /**
     * On a cache hit the task is marked successful without ever entering the queue; a running or
     * downloading task is refused.
     */
    public DownloadTask enqueue(boolean forceStart){
        if(tryUseCache()){
            return this;
        }
        if(isRunning() || isDownloading()){
            MLog.w(logTag,"already started:"+url);
            return this;
        }
        DownloadQueue.getInstance().enqueue(this,forceStart);
        return this;
    }

    /**
     * Example: 2,000,000 gives kb 1953.125, above 1000, so mb is about 1.907 and "1.91M/s";
     * 500,000 gives kb 488.28125, mb stays 0, so the unrounded float is written as "488.28125K/s".
     * Zero or a negative value gives an empty string.
     */
    public final String formatSpeed(float bytes){
        StringBuffer buffer=new StringBuffer();
        if(bytes>0){
            float kb=bytes/1024;    //kb
            double mb=0;
            if(kb>1000){
                mb=kb/1024.0;
            }
            if(mb>0.8){
                buffer.append(speedFormat.format(mb));
                buffer.append("M/s");
            }else if(kb>0){
                buffer.append(kb);
                buffer.append("K/s");
            }else{
                buffer.append(bytes);
                buffer.append("B/s");
            }
        }
        return buffer.toString();
    }

    /**
     * Fills in filePath as a side effect even when it returns false, and start later downloads to
     * that path.
     */
    public final boolean tryUseCache(){
        if(TextUtils.isEmpty(filePath)){
            filePath = FileUtil.getCacheFilePath(url);
        }
        if(isCacheFileValid(filePath) && checkMd5()){
            state=2;
            postUpdate();
            MLog.i(logTag,"already in cache:"+url);
            return true;
        }
        return false;
    }

    /**
     * Any exception while hashing, such as a missing file, leaves the result false; the comparison
     * is exact and case-sensitive.
     */
    public final boolean checkMd5(){
        boolean b=false;
        if(TextUtils.isEmpty(md5)){
            b=true;
        }else{
            try{
                String fm= RSAUtil.getMd5ByFile(new File(filePath));
                b= TextUtils.equals(fm,md5);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return b;
    }

    public final boolean isCacheFileValid(String filePath){
        File file=new File(filePath);
        if(!file.exists()){
            return false;
        }
        // Example: with totalSize 0 any existing file passes; with totalSize 5000 only a file of
        // exactly 5000 bytes does.
        if(totalSize==0 || totalSize==file.length()){
            return true;
        }
        return false;
    }

}
