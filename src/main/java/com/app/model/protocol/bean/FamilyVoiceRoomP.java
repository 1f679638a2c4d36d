package com.app.model.protocol.bean;

/**
 * A family's voice room: its description, the user's role in it (1 and 2 manage it) and whether
 * the user is in it now.
 */
public class FamilyVoiceRoomP extends VoiceRoomBaseP {
    private boolean insideLantaRen;
    private String description;

    public boolean isInsideLantaRen() {
        return insideLantaRen;
    }

    public void setInsideLantaRen(boolean insideLantaRen) {
        this.insideLantaRen = insideLantaRen;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isManager() {
        return getRole() == 1 || getRole() == 2;
    }
}
