package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * The group member picker (reply to, @, add or remove members, managers): its screen and the
 * presenter that keeps the group's members, the search and the selection.
 */
public interface SelectReplyContactContract {

    interface View {
        void showLoadingDialog(String loadingText);

        void closeLoadingDialog();

        void setRightBtnStatus(int status);

        void finishActivity();

        Context getContext();

        void setLlSelectAllStatus(int status);

        void setTopTitle(String title);

        void setConfirmBtnText(String text);

        void setPersonSelectBottomLayoutStatus(int status);

        void initViewsEvent();

        boolean isSelectAll();

        void setConfirmBtnEnabled(boolean isEnabled);

        void toggleSelectAll(boolean status);

        void showToast(String text);

        void showToast(String text, int duration);

        void setResultAndFinish(Intent data);

        void showMyDialog2Btn(String text1, String text2);

        boolean isActivityFinishing();

        void startActivityAndFinish(Intent intent);

        void adapterNotify();

        void SelectedAdapterNotify();

        void setPresenter(Presenter presenter);
    }

    interface Presenter {
        void start();

        void cancleLoadGroupTask();

        void selectPerson(PersonDetail person);

        PersonDetail getSearchPersonDetailsItem(int position, int headerCount);

        void searchPersonDetailsFilter(CharSequence s);

        PersonDetail getSelectedPersonDetailsItem(int position);

        void clearSearchPersonDetails();

        void managersSelectPerson(PersonDetail personDetail);

        void clearSelectedPersonDetails();

        void addPersonDetailsFromSourcePersonDetails();

        List<PersonDetail> getSearchPersonDetails();

        List<PersonDetail> getSourcePersonDetails();

        List<PersonDetail> getSelectedPersonDetails();

        void remoteDelGroupUser();

        void confirmBtnClick();

        boolean getIsDeleteMember();

        void setBtnFinishTextAndStatue();

        void loadGroupAsync();

        void reqAddPersonAndCreateGroup(int requestCode, int resultCode, Intent data);

        Group getGroup();

        boolean isPersonIdInSelectPersonDetails(String personId);

        void setSourcePersonDetailsData(List<PersonDetail> personDetails);

        void setSourcePersonDetails(List<PersonDetail> sourcePersonDetails);
    }
}
