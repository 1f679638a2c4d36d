// Stand-in for Facebook's Stetho (a debugging bridge to Chrome's DevTools, served only as an
// Android AAR): initialising it does nothing.
package com.facebook.stetho;

import android.content.Context;

public class Stetho {
    public static void initializeWithDefaults(Context context) {
    }
}
