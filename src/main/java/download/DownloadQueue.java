/*
 * Keeps one shared registry of download tasks, grouped by scene and keyed by URL within each
 * scene, and caps how many of them run at once. enqueue either starts a task or appends it to a
 * FIFO waiting list; remove and cancelScene take tasks out, lower runningCount for any task that
 * was not still waiting, and then call startWaiting to fill the freed slots. enqueue, remove and
 * cancelScene change the registry, the waiting list and runningCount only while holding lock, and
 * startWaiting is called from remove and cancelScene while they hold it.
 */
package download;

import com.app.util.MLog;
import com.app.util.MReentrantLock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class DownloadQueue {

    /**
     * Limit checked by enqueue and startWaiting; a forced enqueue starts a task anyway, so
     * runningCount can rise above it.
     */
    public int maxConcurrent=3;
    /**
     * Raised each time a task is started here, lowered by remove and cancelScene for each task
     * that is not found in waitingTasks.
     */
    public int runningCount=0;
    /**
     * Scene name to (URL to task); a URL can appear once per scene, but the same URL under two
     * scenes gives two separate tasks.
     */
    public HashMap<String, HashMap<String,DownloadTask>> tasksByScene=new HashMap<String, HashMap<String,DownloadTask>>();
    public LinkedList<DownloadTask> waitingTasks=new LinkedList<DownloadTask>();
    public MReentrantLock lock=new MReentrantLock(true);

    public DownloadQueue(){
    }

    /**
     * The instance is built when DownloadQueueHolder is first initialised, so the first call
     * creates it.
     */
    public static DownloadQueue getInstance(){
        return DownloadQueueHolder.getInstance();
    }

    /**
     * A second task with a URL already registered in its scene is dropped and the registered one
     * is kept; with forceStart that one is pulled out of the waiting list and started. Example
     * with maxConcurrent 3 and runningCount 3: a new task goes to waitingTasks, but a forced one
     * starts and runningCount becomes 4.
     */
    public void enqueue(DownloadTask downloadTask, boolean forceStart){
        lock.lock();
        HashMap<String,DownloadTask > sceneTasks=tasksByScene.get(downloadTask.getScene());
        if(sceneTasks==null){
            sceneTasks=new HashMap<String,DownloadTask>();
            tasksByScene.put(downloadTask.getScene(),sceneTasks);
        }else{
            DownloadTask existTask= sceneTasks.get(downloadTask.getUrl());
            if(existTask!=null){
                if(forceStart){
                    // Only a task that was still waiting is counted, so one already running is not
                    // counted twice.
                    if(waitingTasks.remove(existTask)){
                        runningCount++;
                    }
                    existTask.start();
                }
                // The lock is not released in a finally block, so this early return must unlock it
                // itself.
                lock.unlock();
                return;
            }
        }
        sceneTasks.put(downloadTask.getUrl(),downloadTask);
        if(forceStart || runningCount<maxConcurrent){
            runningCount++;
            downloadTask.start();
        }else{
            waitingTasks.add(downloadTask);
        }
        lock.unlock();
    }

    public DownloadTask findTask(DownloadTask downloadTask){
        HashMap<String,DownloadTask > sceneTasks=tasksByScene.get(downloadTask.getScene());
        if(sceneTasks==null){
            return null;
        }

        DownloadTask existTask= sceneTasks.get(downloadTask.getUrl());
        if(existTask==null){
            return null;
        }
        return existTask;
    }

    /**
     * Tasks found in waitingTasks are just dropped from it; every other task was counted as
     * running, so each one lowers runningCount.
     */
    public void cancelScene(String scene){
        lock.lock();
        HashMap<String,DownloadTask > sceneTasks=tasksByScene.get(scene);
        if(sceneTasks!=null){
            Iterator<Map.Entry<String, DownloadTask>> iter= sceneTasks.entrySet().iterator();
            while(iter.hasNext()){
                Map.Entry<String, DownloadTask> entry=iter.next();
                entry.getValue().cancel();
                if(!waitingTasks.remove(entry.getValue())){
                    runningCount--;
                }
            }
            sceneTasks.clear();
            tasksByScene.remove(scene);
            startWaiting();
        }
        lock.unlock();
    }

    /**
     * Each call for a task that is not in waitingTasks lowers runningCount by one, whether or not
     * the task was registered.
     */
    public void remove(DownloadTask downloadTask){
        lock.lock();
        HashMap<String,DownloadTask > sceneTasks=tasksByScene.get(downloadTask.getScene());
        if(sceneTasks!=null){
            sceneTasks.remove(downloadTask.getUrl());
            // Empty scene maps are dropped, so the next enqueue for that scene takes the branch
            // that creates a new map.
            if(sceneTasks.size()==0){
                tasksByScene.remove(downloadTask.getScene());
            }
        }
        if(!waitingTasks.remove(downloadTask)){
            runningCount--;
        }
        startWaiting();
        lock.unlock();
    }

    // Starts the task at the head of the list while below the concurrency limit; a failed task
    // that was queued again starts as a new one does
    public final void startWaiting(){
        if(waitingTasks.size()==0){
            return ;
        }
        DownloadTask downloadTask;
        while(true){
            downloadTask=null;

            // getFirst throws on an empty list; the exception is only logged and the null task
            // ends the loop.
            try{
                downloadTask= waitingTasks.getFirst();
            }catch(Exception e){
                MLog.d("download",e.getMessage());
            }
            if(null==downloadTask){
                break;
            }
            if(runningCount>=maxConcurrent){
                break;
            }
            // Only a head task that is not yet started (state 0) or failed (state 3) is started;
            // any other state at the head stops the loop, even if tasks behind it could start.
            if(downloadTask.isNormal() || downloadTask.isFailed()){
                waitingTasks.removeFirst();
                // A task with a non-http URL calls remove from inside start, which lowers
                // runningCount; the increment below then brings the count back, leaving it
                // unchanged.
                downloadTask.start();
                runningCount++;
            }else{
                break;
            }
        }
    }

    public static class DownloadQueueHolder{
        public static DownloadQueue instance=new DownloadQueue();
        public static DownloadQueue getInstance(){
            return instance;
        }
    }

}
