/*
 * A presenter for a family's detail page, keyed by the familyId string that must be set before any
 * request. It caches the last Family returned by the detail, sign-in and tourist-join calls, and
 * the members adapter reads its members from that cache. The static current field points at the
 * last presenter given an id. Pushed family events arrive through the static onFamilyEvent and
 * reach only that page; release clears the field. Uploading a cover chains the file upload into
 * the cover update.
 */
package com.draviria.k.i.w.i.family.detail;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UploadP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import api.ChatModel;
import app.api.ApiFactory;
import mvp.BasePresenter;
import ui.BaseView;

/**
 * The family's page: the family and its members from the server, the day's sign-in, applying to
 * join, joining as a tourist, a new cover; the family's events reach the page that shows it.
 */
public class FamilyDetailPresenter extends BasePresenter {
    /**
     * Only one page receives events at a time. setFamilyId makes this presenter current, replacing
     * any other, and release clears it only if it is still current.
     */
    private static FamilyDetailPresenter current;
    private final FamilyDetailView view;
    /**
     * Sent as it is with every family request; null until setFamilyId.
     */
    private String familyId;
    /**
     * Replaced by each successful detail, sign-in or tourist-join answer; null until the first
     * one.
     */
    private Family family;

    public FamilyDetailPresenter(FamilyDetailView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
        current = this;
    }

    public String getFamilyId() {
        return familyId;
    }

    public Family getFamily() {
        return family;
    }

    public List<User> getMembers() {
        // With nothing loaded this returns a fresh empty list, so the adapter counts 0 instead of
        // failing.
        return family == null || family.getMembers() == null ? new ArrayList<User>() : family.getMembers();
    }

    /**
     * Tourists may join as such only where the family takes tourists: those who are not in it.
     */
    public boolean isTouristJoinEnabled() {
        // This is also false while no family has been loaded.
        return family != null && !family.isInFamily();
    }

    public void loadFamilyDetail(boolean showProgress) {
        // Passing false lets a silent refresh skip the progress indicator.
        if (showProgress) {
            view.showProgress();
        }
        ApiFactory.getFamilyApi().familyDetail(familyId, new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family answer) {
                // A failed answer leaves both the cached family and the page unchanged.
                if (checkResult(answer, true) && answer.isSuccess()) {
                    family = answer;
                    view.showFamily(answer);
                }
            }
        });
    }

    public void signIn() {
        ApiFactory.getFamilyApi().signIn(familyId, new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family answer) {
                if (checkResult(answer, true) && answer.isSuccess()) {
                    // The sign-in answer replaces the cached family, so later getMembers calls
                    // read from it.
                    family = answer;
                    view.onDailyBonusClaimed(answer);
                }
            }
        });
    }

    /**
     * The application is sent: the family's chat no longer offers to apply.
     */
    public void applyJoin() {
        ApiFactory.getFamilyApi().applyJoin(familyId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol answer) {
                if (checkResult(answer, true) && answer.isSuccess()) {
                    // On success the toast shows the answer's error_reason field as the server's
                    // message.
                    view.showToast(answer.getError_reason());
                    view.onFamilyQuit();
                }
            }
        });
    }

    public void joinAsTourist() {
        ApiFactory.getFamilyApi().joinAsTourist(familyId, new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family answer) {
                if (checkResult(answer, true) && answer.isSuccess()) {
                    family = answer;
                    view.onChatRequested(answer);
                }
            }
        });
    }

    public void uploadCover(String path) {
        ChatModel.getInstance().uploadFile(path, new RequestDataCallback<UploadP>() {
            @Override
            public void dataCallback(UploadP answer) {
                // Only a successful upload leads to the cover update. That update's answer only
                // goes through checkResult, and neither the cached family nor the view is changed
                // here.
                if (checkResult(answer, true) && answer.isSuccess()) {
                    ApiFactory.getFamilyApi().updateCover(familyId, answer.getUrl(), new RequestDataCallback<BaseProtocol>() {
                        @Override
                        public void dataCallback(BaseProtocol result) {
                            checkResult(result, true);
                        }
                    });
                }
            }
        });
    }

    /**
     * The page is closed: the family's events no longer reach it.
     */
    public void release() {
        if (current == this) {
            current = null;
        }
    }

    /**
     * An event of the family shown now reaches its page.
     */
    public static void onFamilyEvent(int familyId, MemberGroup memberGroup) {
        // The pushed id is an int and the stored id is a string, so they are compared as decimal
        // text: 42 matches "42" but not "042".
        if (current != null && String.valueOf(familyId).equals(current.familyId)) {
            current.view.handleGroupEvent(memberGroup);
        }
    }
}
