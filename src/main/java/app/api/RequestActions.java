/*
 * Groups static entry points that each take a UiActions first, followed by zero or more beans,
 * forms, strings, ints or a flag. Every method body is empty: no argument is read, nothing is
 * returned and no exception comes from these bodies. A call, including one with null arguments,
 * leaves all state unchanged.
 */
package app.api;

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

public final class RequestActions {
    /**
     * The Family methods showFamily, joinFamily, leaveFamily, updateFamily, openFamilyDetail and
     * setFamilyRole all ignore the Family, so choosing between them changes nothing at runtime.
     */
    public static void showFamily(UiActions uiActions, Family family) {
    }

    public static void openUrl(UiActions uiActions, String str) {
    }

    /**
     * Neither the two strings nor the int are read, so nothing here depends on their order or
     * range.
     */
    public static void showDialog(UiActions uiActions, String str, String str2, int i) {
    }

    public static void refreshPage(UiActions uiActions) {
    }

    /**
     * selectTab, setPageIndex and setTabIndex take an unchecked int, so negative or out-of-range
     * indexes are accepted the same as valid ones.
     */
    public static void selectTab(UiActions uiActions, int i) {
    }

    public static void logout(UiActions uiActions) {
    }

    public static void showUserProfile(UiActions uiActions, User user) {
    }

    public static void joinFamily(UiActions uiActions, Family family) {
    }

    public static void closePage(UiActions uiActions) {
    }

    /**
     * The VoiceRoomBaseP named lantaRenBaseP is not read, and enterFamilyLantaRen likewise ignores
     * its FamilyVoiceRoomP.
     */
    public static void enterLantaRen(UiActions uiActions, VoiceRoomBaseP lantaRenBaseP) {
    }

    /**
     * showToast, showError, showNotice, showHint and showTitle share the UiActions-plus-String
     * shape and the same empty body, so text passed to any of them is dropped.
     */
    public static void showToast(UiActions uiActions, String str) {
    }

    public static void leaveFamily(UiActions uiActions, Family family) {
    }

    /**
     * None of the six UserForm methods (submit, save, validate, update, cache, bind) reads the
     * form, so fields left unset raise nothing here.
     */
    public static void submitUserForm(UiActions uiActions, UserForm userForm) {
    }

    public static void submitVideoForm(UiActions uiActions, VideoForm videoForm) {
    }

    public static void openSettings(UiActions uiActions) {
    }

    public static void startLogin(UiActions uiActions) {
    }

    public static void openWallet(UiActions uiActions) {
    }

    public static void openHomePage(UiActions uiActions) {
    }

    public static void goBack(UiActions uiActions) {
    }

    /**
     * openUrl, openLink, openWebPage, openScheme, openWithTitle and showPage accept any string,
     * including null or malformed ones, without parsing it.
     */
    public static void openLink(UiActions uiActions, String str) {
    }

    public static void openWebPage(UiActions uiActions, String str) {
    }

    public static void showError(UiActions uiActions, String str) {
    }

    public static void reloadData(UiActions uiActions) {
    }

    public static void shareContent(UiActions uiActions, ShareParam shareParam) {
    }

    public static void openMessages(UiActions uiActions) {
    }

    public static void openProfileEdit(UiActions uiActions) {
    }

    public static void openGroupChat(UiActions uiActions, GroupChat groupChat) {
    }

    public static void openRanking(UiActions uiActions) {
    }

    public static void enterFamilyLantaRen(UiActions uiActions, FamilyVoiceRoomP familyLantaRenP) {
    }

    public static void saveUserForm(UiActions uiActions, UserForm userForm) {
    }

    public static void setPageIndex(UiActions uiActions, int i) {
    }

    /**
     * The int and string pair is not read, so any code value, negative or zero, behaves the same;
     * showResult has the same shape.
     */
    public static void showCodedMessage(UiActions uiActions, int i, String str) {
    }

    public static void openRecharge(UiActions uiActions) {
    }

    /**
     * The enabled flag is ignored, so passing true or false gives an identical result.
     */
    public static void setEnabledState(UiActions uiActions, String str, boolean enabled) {
    }

    public static void openScheme(UiActions uiActions, String str) {
    }

    public static void openNotifications(UiActions uiActions) {
    }

    public static void validateUserForm(UiActions uiActions, UserForm userForm) {
    }

    /**
     * handleInteraction and playInteraction both ignore the InterAction.
     */
    public static void handleInteraction(UiActions uiActions, InterAction interAction) {
    }

    public static void showNotice(UiActions uiActions, String str) {
    }

    public static void openFriendList(UiActions uiActions) {
    }

    public static void openCharts(UiActions uiActions) {
    }

    public static void openSearch(UiActions uiActions) {
    }

    public static void openCategory(UiActions uiActions) {
    }

    public static void updateFamily(UiActions uiActions, Family family) {
    }

    public static void openGiftPanel(UiActions uiActions) {
    }

    public static void openRoomList(UiActions uiActions) {
    }

    public static void showPage(UiActions uiActions, String str) {
    }

    public static void openTaskCenter(UiActions uiActions) {
    }

    /**
     * Volume and brightness are not clamped or checked, so a value such as -1 or 1000 passes
     * without error.
     */
    public static void setVolume(UiActions uiActions, int i) {
    }

    public static void setBrightness(UiActions uiActions, int i) {
    }

    public static void submitRealNameAuth(UiActions uiActions, RealPersonAuth realPersonAuth) {
    }

    public static void openHelp(UiActions uiActions) {
    }

    /**
     * The CallbackAction is never invoked, so code that waits on it to continue gets no call from
     * here.
     */
    public static void showDialogFrame(UiActions uiActions, ActionHandlers.CallbackAction callbackAction) {
    }

    public static void joinGroupChat(UiActions uiActions, GroupChat groupChat) {
    }

    public static void openDashboard(UiActions uiActions) {
    }

    public static void openRecords(UiActions uiActions) {
    }

    public static void showTitle(UiActions uiActions, String str) {
    }

    public static void openVip(UiActions uiActions) {
    }

    public static void openOrders(UiActions uiActions) {
    }

    /**
     * The payment string is not checked or forwarded.
     */
    public static void openPayment(UiActions uiActions, String str) {
    }

    public static void updateUserForm(UiActions uiActions, UserForm userForm) {
    }

    public static void enterRoom(UiActions uiActions, Room room) {
    }

    public static void openRoomSettings(UiActions uiActions) {
    }

    public static void openBanner(UiActions uiActions) {
    }

    /**
     * submitForm takes the base Form type and ignores it like the rest.
     */
    public static void submitForm(UiActions uiActions, Form form) {
    }

    public static void openPrivacy(UiActions uiActions) {
    }

    public static void openMessageCenter(UiActions uiActions) {
    }

    public static void openFileChooser(UiActions uiActions, String str) {
    }

    /**
     * Both the UserOptionP and the string are ignored.
     */
    public static void applyUserOption(UiActions uiActions, UserOptionP userOptionP, String str) {
    }

    public static void openAbout(UiActions uiActions) {
    }

    /**
     * The User passed to followUser, showUserProfile or openUser is not read, so a null user is
     * accepted.
     */
    public static void followUser(UiActions uiActions, User user) {
    }

    public static void openCheckIn(UiActions uiActions) {
    }

    public static void enterLiveRoom(UiActions uiActions, LiveRoomP liveRoomP) {
    }

    public static void openAccount(UiActions uiActions) {
    }

    public static void openFeedback(UiActions uiActions) {
    }

    public static void playInteraction(UiActions uiActions, InterAction interAction) {
    }

    public static void openFamilyDetail(UiActions uiActions, Family family) {
    }

    public static void openFamilyList(UiActions uiActions) {
    }

    public static void setTabIndex(UiActions uiActions, int i) {
    }

    /**
     * The AdBean is not read.
     */
    public static void openAd(UiActions uiActions, AdBean adBean) {
    }

    public static void setFamilyRole(UiActions uiActions, Family family, int i) {
    }

    public static void openUser(UiActions uiActions, User user) {
    }

    public static void openSplash(UiActions uiActions) {
    }

    public static void openGuide(UiActions uiActions) {
    }

    public static void openBlacklist(UiActions uiActions) {
    }

    public static void openTopic(UiActions uiActions, TopicSquare topicSquare) {
    }

    public static void cacheUserForm(UiActions uiActions, UserForm userForm) {
    }

    public static void openWithTitle(UiActions uiActions, String str) {
    }

    /**
     * shareToPlatform and shareContent both drop their ShareParam.
     */
    public static void shareToPlatform(UiActions uiActions, ShareParam shareParam) {
    }

    public static void openMyRoom(UiActions uiActions) {
    }

    public static void showHint(UiActions uiActions, String str) {
    }

    public static void showResult(UiActions uiActions, int i, String str) {
    }

    public static void openRoomHistory(UiActions uiActions) {
    }

    public static void openLocation(UiActions uiActions) {
    }

    public static void openSecurity(UiActions uiActions) {
    }

    public static void bindUserForm(UiActions uiActions, UserForm userForm) {
    }

    public static void openStore(UiActions uiActions) {
    }

    /**
     * The ThrowBallDialogInfo is ignored, whatever it holds.
     */
    public static void showThrowBallDialog(UiActions uiActions, ThrowBallDialogInfo throwBallDialogInfo) {
    }
}
