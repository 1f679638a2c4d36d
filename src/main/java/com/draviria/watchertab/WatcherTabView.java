/*
 * A BaseView that declares no methods of its own.
 */
package com.draviria.watchertab;

import ui.BaseView;

public interface WatcherTabView extends BaseView {
}
