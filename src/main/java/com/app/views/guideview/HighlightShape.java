package com.app.views.guideview;

/**
 * How a guide marks the view it points at: NOLIGHT leaves the whole screen dimmed.
 */
public enum HighlightShape {
    NOLIGHT, RECTANGLE, CIRCLE
}
