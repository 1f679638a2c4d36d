/*
 * Wraps a single LevelUpgradeInfo in upgrade_info on top of BaseProtocol; it stays null until set.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class MedalWS extends BaseProtocol {
    private LevelUpgradeInfo upgrade_info;

    public LevelUpgradeInfo getUpgrade_info() {
        return upgrade_info;
    }

    public void setUpgrade_info(LevelUpgradeInfo upgrade_info) {
        this.upgrade_info = upgrade_info;
    }
}
