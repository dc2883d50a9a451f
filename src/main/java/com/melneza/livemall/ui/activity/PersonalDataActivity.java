/*
 * Shows the signed-in account's avatar, nickname and phone from UserAccountManager and sends each
 * row tap to its page or action. onCreate binds the views, fills them once, then registers on the
 * default EventBus. From then until onDestroy unregisters, every main-thread EventMessage with
 * code 11 or 22 refills the rows from the account. The avatar row uses one reused picker fragment
 * whose callback uploads the chosen file, stores the returned image and posts 11, so this page
 * refreshes through the same event path. Log out clears the account in the request's complete step
 * and then posts 2.
 */
package com.melneza.livemall.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.baseutils.ImageLoader2;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.User;
import com.melneza.livemall.ui.fragment.SelectOrCameraPicFragment;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The user's profile and settings, opened from the Me tab: avatar (picked or photographed, then
 * uploaded), nickname (UpdateNicknameActivity), phone number (BoundPhoneNumActivity with source
 * "setting"), about, and log out. The rows are refreshed from UserAccountManager when the nickname
 * (EventMessage 11) or the phone number (EventMessage 22) changes.
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {

    private ImageView avatarView;
    private TextView nicknameView;
    private TextView phoneView;
    /**
     * Built on the first avatar tap and kept afterwards, so later taps reuse the same instance and
     * its upload callback.
     */
    private SelectOrCameraPicFragment picFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        ((TextView) findViewById(R.id.title)).setText("个人资料");
        findViewById(R.id.back).setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.iv_personal_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_personal_nickname);
        phoneView = (TextView) findViewById(R.id.tv_personal_phone);
        findViewById(R.id.rl_personal_avatar).setOnClickListener(this);
        findViewById(R.id.rl_personal_nickname).setOnClickListener(this);
        findViewById(R.id.rl_personal_phone).setOnClickListener(this);
        findViewById(R.id.rl_personal_about).setOnClickListener(this);
        findViewById(R.id.tv_personal_logout).setOnClickListener(this);
        // Filled before registering, so the first display does not wait for an event.
        showUserInfo();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; left registered, the bus would keep this finished
        // activity and keep calling showUserInfo on its views.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Other codes, such as the 2 posted by logout, are ignored here.
        if (event.code == 11 || event.code == 22) {
            showUserInfo();
        }
    }

    private void showUserInfo() {
        UserAccountManager account = UserAccountManager.getInstance();
        ImageLoader2.loadImage(avatarView, account.getAvatarImage(), R.drawable.livemall_default_login_avatar);
        nicknameView.setText(account.getNickName());
        String phone = account.getPhoneNumber();
        // A null or empty number shows 未绑定 instead of a blank row.
        phoneView.setText(TextUtils.isEmpty(phone) ? "未绑定" : phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_personal_avatar:
                changeAvatar();
                break;
            case R.id.rl_personal_nickname:
                Intent nicknameIntent = new Intent(this, UpdateNicknameActivity.class);
                nicknameIntent.putExtra("extra_source", UpdateNicknameActivity.UPDATE_NICK_NAME);
                nicknameIntent.putExtra(UpdateNicknameActivity.ORIGINAL_NAME, UserAccountManager.getInstance().getNickName());
                // Plain startActivity with no result; the rows change only when an EventMessage 11
                // or 22 reaches onMessageEvent.
                startActivity(nicknameIntent);
                break;
            case R.id.rl_personal_phone:
                Intent phoneIntent = new Intent(this, BoundPhoneNumActivity.class);
                phoneIntent.putExtra(BoundPhoneNumActivity.SOURCE, "setting");
                startActivity(phoneIntent);
                break;
            case R.id.rl_personal_about:
                startActivity(new Intent(this, AppBoxAboutActivity.class));
                break;
            case R.id.tv_personal_logout:
                logout();
                break;
            default:
                break;
        }
    }

    /**
     * Same picker as the group avatar: a kept fragment is removed before it is shown again.
     */
    private void changeAvatar() {
        if (picFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(picFragment).commit();
        } else {
            // Only the first tap builds the fragment and sets its callback; later taps keep both.
            picFragment = new SelectOrCameraPicFragment();
            picFragment.setCallback(new SelectOrCameraPicFragment.PicSelectCallback() {
                @Override
                public void onPicked(String localPath) {
                    uploadAvatar(localPath);
                }

                @Override
                public void onError(Exception e, String msg) {
                }
            });
        }
        picFragment.show(getSupportFragmentManager(), "selectOrCameraPicFragment");
    }

    private void uploadAvatar(String localPath) {
        File file = new File(localPath);
        MultipartBody.Part avatarPart = MultipartBody.Part.createFormData("avatar_image_file", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
        // Only the avatar part is given; the second argument is null.
        HttpManager.getInstance().create(LiveMallApi.class).updateUserInfo(avatarPart, null)
                .enqueue(new NetDataCallback<User>() {
                    @Override
                    protected void success(User user) {
                        // A null user skips storing the image but still posts 11, so the rows
                        // reload from whatever the account already holds.
                        if (user != null) {
                            UserAccountManager.getInstance().setAvatarImage(user.getAvatar_image());
                        }
                        // The Me tab reloads its header on 11, as after a nickname change.
                        EventBus.getDefault().post(new EventMessage(11));
                    }
                });
    }

    /**
     * The local account is cleared whatever the server answers; EventMessage 2 tells the open
     * pages that the user logged out.
     */
    private void logout() {
        HttpManager.getInstance().create(LiveMallApi.class).logout().enqueue(new NetDataCallback<User>() {
            @Override
            protected void success(User data) {
            }

            @Override
            protected void complete() {
                UserAccountManager.getInstance().logout();
                EventBus.getDefault().post(new EventMessage(2));
                // The page finishes only while activityExist holds; the account clearing and the
                // event post above happen either way.
                if (activityExist) {
                    finish();
                }
            }
        });
    }

    @Override
    protected String getPageId() {
        return "p_user_setting";
    }
}
