/*
 * Edits the user's profile inside one LinghitUserInFo held in userInfo, which is taken from
 * LoginMsgHandler or fetched when that has none. showUser copies it into the views, and the
 * birthday picker, the upload and save all write back into that same object. Avatar picking is
 * handed to AvatarUtil, so the permission and activity results this fragment receives are
 * forwarded or handled here. The upload only replaces the avatar url in userInfo, which save later
 * sends along with the rest.
 */
package com.velviria.linghit.login.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.velviria.linghit.login.R;
import com.velviria.linghit.login.base.BaseLoginFragment;
import com.velviria.linghit.login.core.LoginMsgHandler;
import com.velviria.linghit.login.helper.AvatarUtil;
import com.velviria.linghit.login.helper.LoginUIHelper;
import com.velviria.linghit.login.http.LinghitUserInFo;
import com.velviria.linghit.login.view.EditNickNameView;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

import lib.app.login.core.toast.ErrorToast;
import lib.http.core.callback.HttpCallback;
import lib.http.core.model.HttpResponse;
import login.util.LoginUtils;
import quicklogin.thirdparty.AvatarCameraClickListener;

/**
 * Profile page (goProfile): the logged-in user's nickname, avatar, gender (1 male, 0 female) and
 * birthday (in seconds, picked as a date). The avatar row offers the
 * camera or the gallery (AvatarCameraClickListener, which asks for the permission first); the
 * picture taken is uploaded at once (uploadAvatar) and the save button sends the profile
 * (updateUserInfo, which reports it and reloads the user), then closes the page.
 */
public class ProfileFragment extends BaseLoginFragment {

    public ImageView avatarIv;
    public EditNickNameView nickNameView;
    public RadioGroup genderGroup;
    public TextView birthdayTv;
    public Button saveBtn;

    /**
     * Runs the network calls and owns the loading dialog that uploadAvatar shows and dismisses.
     */
    public LoginUIHelper uiHelper;
    public AvatarUtil avatarUtil;
    /**
     * Shared by showUser, pickBirthday, uploadAvatar and save. It stays null until LoginMsgHandler
     * holds a user or fetchUserInfo answers.
     */
    public LinghitUserInFo userInfo;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.linghit_profile_frag, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHelper = new LoginUIHelper();
        avatarUtil = new AvatarUtil();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitleBar().setTitle(R.string.linghit_profile_title);

        avatarIv = view.findViewById(R.id.linghit_profile_avatar_iv);
        nickNameView = view.findViewById(R.id.linghit_profile_nick_name_view);
        saveBtn = view.findViewById(R.id.linghit_profile_save_btn);
        genderGroup = view.findViewById(R.id.linghit_profile_gender_group);
        birthdayTv = view.findViewById(R.id.linghit_profile_birthday_tv);

        // Right after a registration only the token is kept: the user is fetched first.
        userInfo = LoginMsgHandler.getInstance().userInfo;
        if (userInfo != null) {
            showUser();
        } else {
            // The callback stores the fetched user and fills the views; until it answers, the
            // views keep their layout defaults.
            uiHelper.fetchUserInfo(getActivity(), new LoginUIHelper.IGetUserData() {
                @Override
                public void onReceivedUserInFo(LinghitUserInFo userInFo) {
                    userInfo = userInFo;
                    showUser();
                }
            });
        }

        // AvatarUtil gets both the activity and this fragment before the avatar row can be
        // clicked.
        avatarUtil.activity = getActivity();
        avatarUtil.fragment = this;
        view.findViewById(R.id.linghit_profile_avatar_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each item of linghit_profile_avatar_array is handled by
                // AvatarCameraClickListener working on the shared avatarUtil.
                new AlertDialog.Builder(getActivity())
                        .setItems(R.array.linghit_profile_avatar_array, new AvatarCameraClickListener(avatarUtil))
                        .show();
            }
        });
        birthdayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickBirthday();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    public void showUser() {
        nickNameView.setName(userInfo.getNickName());
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            // An empty avatar url leaves the layout's image in place. Otherwise Glide loads the
            // url into avatarIv, bound to this fragment, and shows the placeholder meanwhile.
            Glide.with(this).load(userInfo.getAvatar())
                    .placeholder(R.drawable.linghit_profile_avatar_placeholder).into(avatarIv);
        }
        // A gender other than 1 or 0 checks no button, and save then leaves the stored value
        // unchanged.
        if (userInfo.getGender() == 1) {
            genderGroup.check(R.id.linghit_profile_gender_male);
        } else if (userInfo.getGender() == 0) {
            genderGroup.check(R.id.linghit_profile_gender_female);
        }
        showBirthday();
    }

    public void showBirthday() {
        // The birthday is in seconds and is formatted in the user's own timezone, for example as
        // 1990-05-17.
        birthdayTv.setText(LoginUtils.formatTimestamp(userInfo.getBirthday(), userInfo.getTimezone(), "yyyy-MM-dd"));
    }

    /** The birthday is kept as the first second of the picked day. */
    public void pickBirthday() {
        final Calendar calendar = Calendar.getInstance();
        // A birthday of zero counts as unset, so the picker opens on today. Otherwise seconds
        // become milliseconds: a stored 86400 becomes 86400000.
        if (userInfo.getBirthday() != 0) {
            calendar.setTimeInMillis(userInfo.getBirthday() * 1000);
        }
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // clear() zeroes the time fields, so set() yields midnight of the picked day in
                // the device's default timezone. DatePicker and Calendar both count months from 0,
                // and dividing by 1000 turns the millis back into seconds.
                calendar.clear();
                calendar.set(year, month, dayOfMonth);
                userInfo.setBirthday(calendar.getTimeInMillis() / 1000);
                showBirthday();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so AvatarUtil's permissionsHelper receives the answer to permission requests
        // made through this fragment.
        avatarUtil.permissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The camera answers with a small picture in the "data" extra, the gallery with the picked
     * picture's uri; either is written to a file of the login cache and uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, empty results and any other request code are ignored.
        if (resultCode != Activity.RESULT_OK || data == null
                || (requestCode != AvatarUtil.REQUEST_CAMERA && requestCode != AvatarUtil.REQUEST_GALLERY)) {
            return;
        }
        File file = LoginUtils.createImageFile();
        try {
            if (requestCode == AvatarUtil.REQUEST_CAMERA) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                FileOutputStream out = new FileOutputStream(file);
                // The camera's bitmap is recompressed as JPEG at quality 90 into the new file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } else {
                // The gallery picture is copied byte for byte from its content uri.
                LoginUtils.copyStream(getActivity().getContentResolver().openInputStream(data.getData()), file);
            }
        } catch (Exception e) {
            // A failure while reading or writing ends here, with no upload and no message to the
            // user.
            e.printStackTrace();
            return;
        }
        uploadAvatar(file);
    }

    public void uploadAvatar(final File file) {
        final Activity context = getActivity();
        uiHelper.showLoading(context);
        uiHelper.uploadAvatar(file, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                // If the activity has gone, the response is dropped without touching the views or
                // the dialog.
                if (LoginUIHelper.isContextInvalid(context)) {
                    return;
                }
                uiHelper.dismissLoading();
                try {
                    // Expects a body shaped like {"data":{"avatar":url}}. The url goes into
                    // userInfo for a later save, and the preview is decoded from the local file
                    // rather than downloaded.
                    userInfo.setAvatar(new JSONObject(response.body).getJSONObject("data").getString("avatar"));
                    FileInputStream in = new FileInputStream(file);
                    avatarIv.setImageBitmap(BitmapFactory.decodeStream(in));
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                if (LoginUIHelper.isContextInvalid(context)) {
                    return;
                }
                uiHelper.dismissLoading();
                // Shows the message that LoginUtils.parseApiResponse extracts from the failed
                // response.
                ErrorToast.getInstance().showMessage(context, LoginUtils.parseApiResponse(response).message);
            }
        });
    }

    public void save() {
        // The keyboard is closed before the nickname is read.
        nickNameView.hideKeyboard();
        final Activity context = getActivity();
        userInfo.setNickName(nickNameView.getName());
        int checked = genderGroup.getCheckedRadioButtonId();
        // -1 means no button is checked; the gender in userInfo is then kept as it was.
        if (checked != -1) {
            userInfo.setGender(checked == R.id.linghit_profile_gender_male ? 1 : 0);
        }
        uiHelper.updateUserInfo(context, userInfo, new LoginUIHelper.IGetUserData() {
            @Override
            public void onReceivedUserInFo(LinghitUserInFo userInFo) {
                // A null user means the update did not succeed, so the page stays open.
                if (userInFo == null || LoginUIHelper.isContextInvalid(context)) {
                    return;
                }
                ErrorToast.getInstance().showMessageRes(context, R.string.linghit_profile_save_succ);
                // Finishing the hosting activity closes the profile page once the save has
                // succeeded.
                context.finish();
            }
        });
    }
}
