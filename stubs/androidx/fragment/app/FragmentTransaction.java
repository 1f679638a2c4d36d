// Stand-in for androidx.fragment's FragmentTransaction (an AAR that is not served here): the
// changes it gathers are made, in order, when it is committed.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Runnable> ops = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    public FragmentTransaction add(final int containerViewId, final Fragment fragment, final String tag) {
        ops.add(new Runnable() {
            @Override
            public void run() {
                manager.add(fragment, containerViewId, tag);
            }
        });
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    /**
     * A zero container id simply adds the fragment in this stub, while the library throws
     * IllegalArgumentException for it.
     */
    public FragmentTransaction replace(final int containerViewId, final Fragment fragment, final String tag) {
        ops.add(new Runnable() {
            @Override
            public void run() {
                for (Fragment old : manager.getFragments()) {
                    if (old.containerId == containerViewId && containerViewId != 0) {
                        manager.remove(old);
                    }
                }
                manager.add(fragment, containerViewId, tag);
            }
        });
        return this;
    }

    public FragmentTransaction remove(final Fragment fragment) {
        ops.add(new Runnable() {
            @Override
            public void run() {
                manager.remove(fragment);
            }
        });
        return this;
    }

    public FragmentTransaction show(final Fragment fragment) {
        ops.add(new Runnable() {
            @Override
            public void run() {
                manager.setHidden(fragment, false);
            }
        });
        return this;
    }

    public FragmentTransaction hide(final Fragment fragment) {
        ops.add(new Runnable() {
            @Override
            public void run() {
                manager.setHidden(fragment, true);
            }
        });
        return this;
    }

    public FragmentTransaction attach(final Fragment fragment) {
        ops.add(new Runnable() {
            @Override
            public void run() {
                manager.attach(fragment);
            }
        });
        return this;
    }

    public FragmentTransaction detach(final Fragment fragment) {
        ops.add(new Runnable() {
            @Override
            public void run() {
                manager.detach(fragment);
            }
        });
        return this;
    }

    /**
     * Makes the changes at once (the library runs them soon after, on the main thread).
     */
    public int commit() {
        commitNow();
        // The library returns a back stack id or a negative number, and it throws when commit is
        // called a second time. This stub always returns 0, and a second commit just runs an empty
        // list.
        return 0;
    }

    public void commitNow() {
        for (Runnable op : ops) {
            op.run();
        }
        ops.clear();
    }

    public void commitNowAllowingStateLoss() {
        commitNow();
    }
}
