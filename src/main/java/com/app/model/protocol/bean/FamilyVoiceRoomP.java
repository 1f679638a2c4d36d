package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class FamilyVoiceRoomP extends BaseProtocol {
    private boolean insideLantaRen;

    public boolean isInsideLantaRen() {
        return insideLantaRen;
    }

    public void setInsideLantaRen(boolean insideLantaRen) {
        this.insideLantaRen = insideLantaRen;
    }
}
