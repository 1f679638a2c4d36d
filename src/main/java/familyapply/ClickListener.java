package familyapply;

/**
 * The applications to join: after a choice has been acted on, nothing is selected.
 */
public interface ClickListener extends exitnotice.ClickListener {
    void resetSelectAll();
}
