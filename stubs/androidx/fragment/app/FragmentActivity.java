// Stand-in for androidx.fragment's FragmentActivity (an AAR that is not served here): the plain
// framework Activity, with the members the app calls and a FragmentManager that follows the
// screen's lifecycle.
package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;

public class FragmentActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this, null);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager.moveAllTo(FragmentManager.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragmentManager.moveAllTo(FragmentManager.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        fragmentManager.moveAllTo(FragmentManager.RESUMED);
    }

    @Override
    protected void onPause() {
        fragmentManager.moveAllTo(FragmentManager.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        fragmentManager.moveAllTo(FragmentManager.CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fragmentManager.moveAllTo(FragmentManager.INITIALIZING);
        super.onDestroy();
    }
}
