// Stand-in for androidx.fragment's FragmentManager (an AAR that is not served here): it keeps the
// fragments of a screen (or of a parent fragment), puts their views into their containers and takes
// them through the host's lifecycle states.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentManager {
    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int STARTED = 2;
    static final int RESUMED = 3;

    private final FragmentActivity host;
    final Fragment parent;
    private final List<Fragment> fragments = new ArrayList<>();
    private int state = INITIALIZING;

    FragmentManager(FragmentActivity host, Fragment parent) {
        this.host = host;
        this.parent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (Fragment fragment : fragments) {
            if (tag.equals(fragment.tag)) {
                return fragment;
            }
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return Collections.unmodifiableList(new ArrayList<>(fragments));
    }

    void add(Fragment fragment, int containerId, String tag) {
        if (fragments.contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        fragment.fragmentManager = this;
        fragment.containerId = containerId;
        fragment.tag = tag;
        fragment.added = true;
        fragment.detached = false;
        fragments.add(fragment);
        moveTo(fragment, state);
    }

    void remove(Fragment fragment) {
        if (fragments.remove(fragment)) {
            moveTo(fragment, INITIALIZING);
            fragment.added = false;
        }
    }

    void detach(Fragment fragment) {
        if (!fragment.detached) {
            fragment.detached = true;
            moveTo(fragment, Math.min(fragment.state, CREATED));
        }
    }

    void attach(Fragment fragment) {
        if (fragment.detached) {
            fragment.detached = false;
            moveTo(fragment, state);
        }
    }

    void setHidden(Fragment fragment, boolean hidden) {
        if (fragment.hidden != hidden) {
            fragment.hidden = hidden;
            if (fragment.view != null) {
                fragment.view.setVisibility(hidden ? View.GONE : View.VISIBLE);
            }
            fragment.onHiddenChanged(hidden);
        }
    }

    void moveAllTo(int newState) {
        state = newState;
        for (Fragment fragment : new ArrayList<>(fragments)) {
            moveTo(fragment, fragment.detached ? Math.min(newState, CREATED) : newState);
        }
    }

    private ViewGroup findContainer(int containerId) {
        if (containerId == 0) {
            return null;
        }
        View container = parent != null
                ? (parent.view != null ? parent.view.findViewById(containerId) : null)
                : host.findViewById(containerId);
        return container instanceof ViewGroup ? (ViewGroup) container : null;
    }

    private static void destroyView(Fragment fragment) {
        if (fragment.view == null) {
            return;
        }
        fragment.performDestroyView();
        if (fragment.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) fragment.view.getParent()).removeView(fragment.view);
        }
        fragment.view = null;
    }

    private void moveTo(Fragment fragment, int target) {
        if (fragment.detached) {
            target = Math.min(target, CREATED);
        }
        // This stub has only four states, so the library's onActivityCreated and
        // onViewStateRestored steps are never called on the fragment.
        while (fragment.state < target) {
            switch (fragment.state) {
                case INITIALIZING:
                    fragment.activity = host;
                    fragment.onAttach(host);
                    // Both onCreate here and onViewCreated below always get a null Bundle in this
                    // stub, where the library passes the saved instance state being restored.
                    fragment.onCreate(null);
                    break;
                case CREATED:
                    if (fragment.view == null) {
                        ViewGroup container = findContainer(fragment.containerId);
                        if (fragment.containerId != 0 && container == null) {
                            throw new IllegalArgumentException("No view found for id 0x"
                                    + Integer.toHexString(fragment.containerId) + " for fragment " + fragment);
                        }
                        fragment.view = fragment.performCreateView(container);
                        if (fragment.view != null) {
                            if (container != null) {
                                container.addView(fragment.view);
                            }
                            if (fragment.hidden) {
                                fragment.view.setVisibility(View.GONE);
                            }
                            fragment.onViewCreated(fragment.view, null);
                        }
                    }
                    fragment.performStart();
                    break;
                case STARTED:
                    fragment.onResume();
                    break;
            }
            fragment.state++;
            if (fragment.childFragmentManager != null) {
                fragment.childFragmentManager.moveAllTo(fragment.state);
            }
        }
        while (fragment.state > target) {
            if (fragment.childFragmentManager != null) {
                fragment.childFragmentManager.moveAllTo(fragment.state - 1);
            }
            switch (fragment.state) {
                case RESUMED:
                    fragment.onPause();
                    break;
                case STARTED:
                    fragment.onStop();
                    // A stopped screen keeps its fragments' views; they go with the fragment.
                    if (fragment.detached || target == INITIALIZING) {
                        destroyView(fragment);
                    }
                    break;
                case CREATED:
                    destroyView(fragment);
                    fragment.onDestroy();
                    fragment.onDetach();
                    fragment.activity = null;
                    break;
            }
            fragment.state--;
        }
    }
}
