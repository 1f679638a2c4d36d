package familylist;

/**
 * A tab of the family list has loaded again.
 */
public interface RecommendRefreshCallback {
    void onRefreshed();
}
