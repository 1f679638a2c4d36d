// Stand-in for androidx.fragment's FragmentActivity (an AAR that is not served here): the plain
// framework Activity, with the members the app calls.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
