package com.draviria.k.i.w.i.family.create;

import com.app.model.protocol.bean.Family;

import ui.BaseView;

/**
 * The create-family form: the family the server made.
 */
public interface CreateFamilyView extends BaseView {
    void onFamilyCreated(Family family);
}
