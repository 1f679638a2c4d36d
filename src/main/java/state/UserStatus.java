package state;

import app.voicecall.CallDialogManager;

/**
 * Where the user is: status 2 in a live room, 3 in a voice room, 0 elsewhere; and whether a call
 * is on.
 */
public class UserStatus {
    private static UserStatus instance;
    private int status;

    public static synchronized UserStatus getInstance() {
        if (instance == null) {
            instance = new UserStatus();
        }
        return instance;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isInLiveRoom() {
        return status == 2;
    }

    public boolean isInCall() {
        return CallDialogManager.getInstance().isCallInProgress();
    }

    public boolean isBusyState() {
        return isInCall() || status == 2 || status == 3;
    }

    /**
     * A call that goes on with its screen hidden.
     */
    public boolean isMinimized() {
        return CallDialogManager.getInstance().isVideoDialogHidden();
    }
}
