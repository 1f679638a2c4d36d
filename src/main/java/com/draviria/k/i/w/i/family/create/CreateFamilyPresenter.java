/*
 * A presenter for creating a family in two steps that share the avatarUrl field. uploadAvatar
 * stores the address returned by the upload, and createFamily sends the name with whatever
 * avatarUrl holds at that moment. createFamily does not wait for the upload. Call it after the
 * upload has answered for the new avatar to be included; otherwise the earlier value, or null, is
 * sent.
 */
package com.draviria.k.i.w.i.family.create;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UploadP;
import com.app.model.protocol.bean.Family;

import api.ChatModel;
import app.api.ApiFactory;
import mvp.BasePresenter;
import ui.BaseView;

/**
 * The create-family form: the avatar picked is uploaded (its address kept), then the family is
 * created on the server with the name and that address.
 */
public class CreateFamilyPresenter extends BasePresenter {
    private final CreateFamilyView view;
    /**
     * Set only by a successful upload; a later successful upload overwrites it.
     */
    private String avatarUrl;

    public CreateFamilyPresenter(CreateFamilyView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void uploadAvatar(String path) {
        view.showProgress();
        ChatModel.getInstance().uploadFile(path, new RequestDataCallback<UploadP>() {
            @Override
            public void dataCallback(UploadP answer) {
                // On a failed upload the previous address is kept.
                if (checkResult(answer, true) && answer.isSuccess()) {
                    avatarUrl = answer.getUrl();
                }
            }
        });
    }

    public void createFamily(String name) {
        view.showProgress();
        ApiFactory.getFamilyApi().createFamily(name, avatarUrl, new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family family) {
                if (checkResult(family, true) && family.isSuccess()) {
                    view.onFamilyCreated(family);
                }
            }
        });
    }
}
