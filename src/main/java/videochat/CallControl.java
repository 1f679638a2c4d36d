package videochat;

/**
 * The call that shows now, which can be turned down from elsewhere.
 */
public interface CallControl {
    void reject();
}
