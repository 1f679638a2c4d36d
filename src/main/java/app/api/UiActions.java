package app.api;

import app.event.EventData;

import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AdBean;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TopicSquare;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;

public interface UiActions {

    /**
     * The parameter names are kept as declared; the int carries a numeric value alongside the two
     * Strings.
     */
    void updateLabel(String name, String param, int overtime_money);
    void showDialogMessage(String overtime_money_information);
    void hideSoftKeyboard();
    void showMessageWithCode(int name, String param);
    void refreshList();
    void showNetworkError();
    void clearCache();
    void closeDialog();
    void showWarning(String name);
    void setVisibility(int name);
    /**
     * An Android Activity implementing this satisfies onStop, onStart, onPause, onResume,
     * onDestroy and onBackPressed with its own lifecycle overrides, which must then be public, so
     * the framework calls them too.
     */
    void onStop();
    void setToggleState(String name, boolean param);
    void showTip(String name);
    void setItemLabel(int name, String param);
    /**
     * onCreate takes no arguments here, so it is a separate method from Activity's onCreate that
     * takes a Bundle.
     */
    void onCreate();
    void refreshAll();
    void onBackPressed();
    void finishActivity();
    void openUrl(String name);
    void showSuccess();
    void hideProgress();
    void resetPage();
    void joinGroupChat(GroupChat groupchat);
    void onSave();
    void leaveGroupChat(GroupChat groupchat);
    void notifyDataChanged();
    void hideLoading();
    void showSnackbar(String name);
    void onRefresh();
    /**
     * saveUserForm, validateUserForm, bindUserForm, prefillUserForm, showUserFormErrors and
     * submitUserForm all take the same UserForm, so only the method chosen sets the step.
     */
    void saveUserForm(UserForm userform);
    void onPause();
    void validateUserForm(UserForm userform);
    void setHint(String name);
    void onViewReady();
    void clearSelection();
    void showEmpty();
    void setSubtitle(String name);
    void onFinish();
    void clearHistory();
    void setNickname(String name);
    void selectTab(int name);
    void uploadVideo(VideoForm videoform);
    void onDestroy();
    void clearInput();
    void openProfile();
    void showTitleText(String name);
    void startTimer();
    /**
     * Takes the ball package count as an int; clearBallGunConsumption undoes this display.
     */
    void showBallGunConsumption(int ball_package);
    void showUserFormErrors(UserForm userform);
    void onStart();
    void refreshHeader();
    void dismissGuide();
    void showHint(String name);
    void onLoadMore();
    void showError(String name);
    void blockUser(User user);
    void setProgress(int name);
    void onResume();
    void bindUserForm(UserForm userform);
    void showPlaceholder();
    void reloadTopics();
    void playSound();
    void removeItem(String name);
    void showCount(int name);
    void onInit();
    void prefillUserForm(UserForm userform);
    void setBadge(String name);
    void showTitle(String name);
    void updateLantaRen(VoiceRoomBaseP voiceroombasep);
    void scrollToTop();
    void followUser(User user);
    void collapseMenu();
    void showRetry();
    /**
     * Takes the option object together with a separate String to display with it.
     */
    void applyUserOption(UserOptionP useroptionp, String displayText);
    void showUserProfile(User user);
    void hideToolbar();
    void showAd(AdBean adbean);
    void handleRealPersonAuth(RealPersonAuth realpersonauth);
    void showFamilyInfo(Family family);
    void showThrowBallDialog(ThrowBallDialogInfo throwballdialoginfo);
    void hideKeyboard();
    void stopTimer();
    void showEmptyView();
    void resetState();
    void dismissAll();
    void openTopic(TopicSquare topicsquare);
    void setAvatarUrl(String name);
    void expandMenu();
    void showUserCard(User user);
    void showGuide();
    void openRoom(Room room);
    void shareToPlatform(ShareParam shareparam);
    void shareContent(ShareParam shareparam);
    void clearBallGunConsumption();
    /**
     * The parameter name is kept as declared.
     */
    void enterFamilyLantaRen(FamilyVoiceRoomP familyvoicerroom);
    void refreshData();
    void onCancel();
    void submitUserForm(UserForm userform);
    void openFamily(Family family);
    void joinFamily(Family family);
    void leaveFamily(Family family);
    void updateFamily(Family family);
    /**
     * The int position is passed with the Family so the implementer knows which item was chosen.
     */
    void selectFamily(Family family, int position);
    void showInterAction(InterAction interaction);
    void handleInterAction(InterAction interaction);
    void submitForm(Form form);
    void openLiveRoom(LiveRoomP liveroom);
    /**
     * A general entry point taking EventData, for events that none of the typed methods above
     * covers.
     */
    void handleEvent(EventData data);


}
