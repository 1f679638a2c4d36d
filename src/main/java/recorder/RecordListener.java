package recorder;

/**
 * Hears a chat's voice recording.
 */
public interface RecordListener {
}
