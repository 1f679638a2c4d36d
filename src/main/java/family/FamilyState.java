package family;

/**
 * The family of the signed-in user; 0 for none.
 */
public class FamilyState {
    public static int myFamilyId;
}
