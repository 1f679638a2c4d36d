package mention;

/**
 * How a mention reads in the input.
 */
public class MentionFormatter {
    public String format(MentionSpan span) {
        return "@" + span.getNickname();
    }
}
