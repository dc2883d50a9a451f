/*
 * Edits one name in one of three modes chosen by the int extra "extra_source": the user's
 * nickname, a group name or a channel name. In onCreate, reportPageEnter binds the views and
 * reportPageLeave wires the clear and done buttons plus a text watcher. applyTitleForSource then
 * reads the mode and fills in the title, hint and starting text. Each step uses fields that an
 * earlier step set, so this order has to stay. The watcher keeps a length counter and cuts the
 * text to 15 or 20 characters, and the done button checks the trimmed text before acting:
 * nicknames and channel names go to the server first, while group names are returned directly.
 */
package com.melneza.livemall.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.RequestBody;

import com.melneza.baseutils.SpUtils;
import com.melneza.baseutils.ToastUtils;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.GroupInfoWithLive;
import com.melneza.livemall.entity.User;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class UpdateNicknameActivity extends BaseActivity implements View.OnClickListener {

    private EditText nicknameEdit;
    private TextView countText, rightButton;
    private ImageView clearButton;
    /**
     * Intent extra key for the current nickname or group name; channel mode reads a serializable
     * "channel" extra instead.
     */
    public static final String ORIGINAL_NAME = "original_name";
    public static final int UPDATE_NICK_NAME = 0;
    public static final int UPDATE_GROUP_NAME = 1;
    public static final int UPDATE_CHANNEL_NAME = 2;
    /**
     * Holds one of the three mode constants, or -1 when the extra is absent, in which case no
     * title, hint or text is set and the done button does nothing.
     */
    private int source;
    private String originalName;
    /**
     * The channel edited in channel mode; its name is overwritten with the input before the update
     * request is sent.
     */
    private GroupInfoWithLive.ChannelBean channel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_nickname);
        TextView titleText = findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Despite their names, these two methods bind views and attach listeners, and both must
        // run before applyTitleForSource, which writes to nicknameEdit and countText.
        reportPageEnter();
        reportPageLeave();
        applyTitleForSource(titleText);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
    }

    protected void applyTitleForSource(TextView titleText) {
        // source is assigned before the setText calls below, so the watcher, already attached,
        // applies the right limit when the prefilled text triggers it. Example: in nickname mode
        // with original name "abc", the "1/15" placeholder is replaced by "3/15".
        source = getIntent().getIntExtra("extra_source", -1);
        switch (source) {
            case UPDATE_NICK_NAME:
                titleText.setText("编辑昵称");
                nicknameEdit.setHint("请输入昵称");
                countText.setText("1/15");
                originalName = getIntent().getStringExtra(ORIGINAL_NAME);
                nicknameEdit.setText(originalName);
                // The cursor moves to the end only when the name fits: under 15 characters here,
                // and at most 20 in the other two modes.
                if (originalName != null && originalName.length() < 15) {
                    nicknameEdit.setSelection(originalName.length());
                }
                break;
            case UPDATE_GROUP_NAME:
                titleText.setText("编辑群名");
                nicknameEdit.setHint("请输入群名");
                countText.setText("2/20");
                originalName = getIntent().getStringExtra(ORIGINAL_NAME);
                nicknameEdit.setText(originalName);
                if (originalName != null && originalName.length() <= 20){
                    nicknameEdit.setSelection(originalName.length());
                }
                break;
            case UPDATE_CHANNEL_NAME:
                titleText.setText("更新频道名");
                nicknameEdit.setHint("请输入频道名");
                countText.setText("2/20");
                channel = (GroupInfoWithLive.ChannelBean) getIntent().getSerializableExtra("channel");
                // Without a channel extra the field stays empty and the counter keeps its
                // placeholder.
                if (channel != null) {
                    nicknameEdit.setText(channel.getName());
                    if (channel.getName() != null && channel.getName().length() <= 20) {
                        nicknameEdit.setSelection(channel.getName().length());
                    }
                }
                break;
        }
    }

    /**
     * Binds the views that every other method uses and shows the done button on the right of the
     * title bar.
     */
    protected void reportPageEnter() {
        countText = (TextView) findViewById(R.id.tv_count);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        clearButton = (ImageView) findViewById(R.id.vi_del_nick);
        rightButton = (TextView) findViewById(R.id.tv_titlebar_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("完成");
        rightButton.setTextColor(getResources().getColor(R.color.color_8B73F8));
    }

    protected void reportPageLeave() {
        clearButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        nicknameEdit.requestFocus();
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts UTF-16 chars, as String.length does. Cutting the text with setText calls
                // this method again with the shortened text, and that call only updates the
                // counter. Example: pasting 18 characters in nickname mode shows "18/15", cuts the
                // text to 15, the nested call then shows "15/15", and the cursor goes to the end.
                switch (source) {
                    case UPDATE_NICK_NAME:
                        countText.setText(editable.toString().length() + "/15");
                        if (editable.length() > 15) {
                            nicknameEdit.setText(editable.toString().substring(0, 15));
                            nicknameEdit.setSelection(15);
                        }
                        break;
                    case UPDATE_GROUP_NAME:
                        countText.setText(editable.toString().length() + "/20");
                        if (editable.length() > 20) {
                            nicknameEdit.setText(editable.toString().substring(0, 20));
                            nicknameEdit.setSelection(20);
                        }
                        break;
                    case UPDATE_CHANNEL_NAME:
                        countText.setText(editable.toString().length() + "/20");
                        if (editable.length() > 20) {
                            nicknameEdit.setText(editable.toString().substring(0, 20));
                            nicknameEdit.setSelection(20);
                        }
                        break;
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.vi_del_nick:
                nicknameEdit.setText("");
                break;
            case R.id.tv_titlebar_right:
                // The text is trimmed before validation, so leading and trailing spaces neither
                // count towards the limits nor get saved.
                final String nickname = nicknameEdit.getText().toString().trim();
                final Intent intent2 = new Intent();
                switch (source) {
                    case UPDATE_NICK_NAME:
                        // A nickname needs 1 to 15 characters after trimming; input that fails
                        // shows a toast with its current length, and nothing is sent.
                        if (!TextUtils.isEmpty(nickname) && nickname.length() >= 1 && nickname.length() <= 15) {
                            // The nickname is sent as a plain request body created with no media
                            // type, and the first argument is passed as null.
                            HttpManager.getInstance().create(LiveMallApi.class).updateUserInfo(null,
                                    RequestBody.create(null, nickname))
                                    .enqueue(new NetDataCallback() {
                                        @Override
                                        protected void success(Object o) {
                                            handleUser((User) o);
                                        }

                                        protected void handleUser(User user) {
                                            // The account state, the saved preference and the
                                            // event with code 11 are updated even if the activity
                                            // has already closed; only the result and finish
                                            // depend on activityExist.
                                            UserAccountManager.getInstance().setNickName(user.getNick_name());
                                            SpUtils.put(
                                                    "file_user_account_data",
                                                    "key_user_account_uname",
                                                    user.getNick_name());
                                            EventBus.getDefault().post(new EventMessage(11));
                                            if (!activityExist) {
                                                return;
                                            }
                                            // The result carries the local trimmed input, not the
                                            // name in the server response.
                                            intent2.putExtra("nickname", nickname);
                                            setResult(RESULT_OK, intent2);
                                            finish();
                                            ToastUtils.show("修改成功");
                                        }
                                    });
                        } else {
                            ToastUtils.show("昵称不能为空且长度为1-15个字符，当前长度为:" + nickname.length());
                        }
                        break;

                    case UPDATE_GROUP_NAME:
                        // A group name needs 2 to 20 characters and is handed back in the result
                        // without any request being made here.
                        if (!TextUtils.isEmpty(nickname) && nickname.length() >= 2 && nickname.length() <= 20) {

                            intent2.putExtra("nickname", nickname);
                            setResult(RESULT_OK, intent2);
                            finish();
                            ToastUtils.show("修改成功");
                        } else {
                            ToastUtils.show("群名不能为空且长度为2-20个字符，当前长度为:" + nickname.length());
                        }
                        break;
                    case UPDATE_CHANNEL_NAME:
                        if (!TextUtils.isEmpty(nickname) && nickname.length() >= 2 && nickname.length() <= 20) {
                            // The channel object is changed before the request is sent, so it
                            // holds the new name whatever the request's outcome.
                            channel.setName(nickname);
                            HttpManager.getInstance().create(LiveMallApi.class).updateChannel(channel).enqueue(new NetDataCallback() {
                                @Override
                                protected void success(Object o) {
                                    handleChannel((GroupInfoWithLive.ChannelBean) o);
                                }

                                // The parameter hides the channel field, and the "channelName"
                                // extra is again the trimmed input.
                                protected void handleChannel(GroupInfoWithLive.ChannelBean channel) {
                                    // Event code 25 is posted even when the activity has gone,
                                    // just as in the nickname case.
                                    EventBus.getDefault().post(new EventMessage(25));
                                    if(!activityExist) {
                                        return;
                                    }
                                    Intent intent = new Intent();
                                    intent.putExtra("channelName", nickname);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                    ToastUtils.show("修改成功");
                                }
                            });
                        } else {
                            ToastUtils.show("频道名不能为空且长度为2-20个字符，当前长度为：" + nickname.length());
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Returns true only when each character matches the pattern's single-character class; an empty
     * string returns true because the loop never runs, and a null argument throws at toCharArray.
     */
    public boolean isChinese(String str) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = null;
        char[] ch = str.toCharArray();
        for (char c : ch) {
            m = p.matcher(String.valueOf(c));
            if (!m.matches())
                return false;
        }
        return true;
    }

    @Override
    protected String getPageId() {
        return "p_update_nickname";
    }
}
