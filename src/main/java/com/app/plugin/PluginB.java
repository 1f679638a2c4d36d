package com.app.plugin;

import com.app.model.protocol.BaseProtocol;

/**
 * A plugin the app loads for a feature.
 */
public class PluginB extends BaseProtocol {
}
