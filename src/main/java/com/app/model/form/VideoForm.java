/*
 * Holds a video's url and where it came from; both start null.
 */
package com.app.model.form;

public class VideoForm extends Form {
    public String url;
    public String from;
}
