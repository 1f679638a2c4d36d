/*
 * Base activity that keeps RuntimeData told which activity is in front and whether one is started,
 * forwards permission results to PermissionManager, and shows short toasts.
 */
package com.app.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.RuntimeData;

/**
 * The base of the app's screens: it tells RuntimeData which screen is in front, and shows toasts.
 */
public class SimpleCoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RuntimeData.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        RuntimeData.getInstance().onActivityStarted(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on resume because a screen returned to from another is not created again, so
        // only this call marks it current once more.
        RuntimeData.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onStart: true when the screen starts, false once it stops.
        RuntimeData.getInstance().onActivityStarted(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permission.PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
