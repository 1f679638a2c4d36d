/*
 * An Application subclass that adds no behavior of its own.
 */
package com.app.controller;

import android.app.Application;

public class BaseApplication extends Application {
}
