package familymembers;

import ui.BaseView;

/**
 * The family's members screen: its tabs of members and tourists.
 */
public interface FamilyMembersView extends BaseView {
}
