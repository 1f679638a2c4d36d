// Stand-in for androidx.fragment's Fragment (an AAR that is not served here): a part of a screen
// with a view of its own, which a FragmentManager creates, attaches into its container and takes
// through the screen's lifecycle.
package androidx.fragment.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentActivity activity;
    FragmentManager fragmentManager;
    String tag;
    int containerId;
    View view;
    int state;
    boolean added;
    boolean detached;
    boolean hidden;
    private boolean userVisibleHint = true;
    FragmentManager childFragmentManager;
    private Bundle arguments;

    public Fragment() {
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return userVisibleHint;
    }

    /**
     * The manager of the fragments inside this one; they follow this fragment's lifecycle.
     */
    public final FragmentManager getChildFragmentManager() {
        if (childFragmentManager == null) {
            childFragmentManager = new FragmentManager(activity, this);
            childFragmentManager.moveAllTo(state);
        }
        return childFragmentManager;
    }

    /**
     * The fragment whose child manager holds this one, or null for a screen's own fragment.
     */
    public final Fragment getParentFragment() {
        return fragmentManager == null ? null : fragmentManager.parent;
    }

    public final FragmentActivity getActivity() {
        return activity;
    }

    public final FragmentActivity requireActivity() {
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public final Context requireContext() {
        return requireActivity();
    }

    public View getView() {
        return view;
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public final String getTag() {
        return tag;
    }

    public final boolean isAdded() {
        return activity != null && added;
    }

    public final boolean isVisible() {
        return isAdded() && !hidden && view != null && view.getVisibility() == View.VISIBLE
                && view.getWindowToken() != null;
    }

    public final boolean isResumed() {
        return state == FragmentManager.RESUMED;
    }

    /**
     * Makes the view; a DialogFragment puts it in its dialog instead of a container.
     */
    View performCreateView(ViewGroup container) {
        return onCreateView(LayoutInflater.from(activity), container, null);
    }

    void performDestroyView() {
        onDestroyView();
    }

    void performStart() {
        onStart();
    }
}
