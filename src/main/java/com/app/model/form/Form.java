package com.app.model.form;

/**
 * A parameter handed to the screen that opens.
 */
public class Form {
}
