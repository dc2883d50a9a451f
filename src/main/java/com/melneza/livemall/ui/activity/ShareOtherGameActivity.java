/*
 * Shows a three-column grid of games fetched from the server. Tapping a game's image requests
 * share text for that game and the live id, copies it to the clipboard and hands it to the WeChat
 * share helper. onCreate reads the live id, wires the back button and creates the games list. It
 * then calls reportPageLeave, which builds the grid and adapter, and after that reportPageEnter,
 * which starts the list request. The games list is shared state: the network callback fills it and
 * the adapter reads it when binding.
 */
package com.melneza.livemall.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.ImageLoader2;
import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.StringUtils;
import com.melneza.livemall.R;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.config.CommonDialogs;
import com.melneza.livemall.entity.GameEntity;
import com.melneza.livemall.wxapi.WxShareHelper;
import com.melneza.retrofithttp.ApiService;
import com.melneza.retrofithttp.HttpManager;
import com.lannevel.adx.sdk.base.helper.HttpCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareOtherGameActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private GameAdapter adapter;
    /**
     * Backing list for the adapter. It is created in onCreate, and each successful list response
     * clears and refills it.
     */
    private ArrayList<GameEntity> games;

    /**
     * Comes from the "live_id" intent extra and can be null when the extra is absent. Every share
     * request sends it as liver_id.
     */
    private String liveId;

    @Override
    protected String getPageId() {
        return null;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_game_list);
        liveId = getIntent().getStringExtra("live_id");
        TextView titleView = findViewById(R.id.title);
        titleView.setText("分享其他游戏");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The success callback clears and appends to this list, so it must exist before any
        // response arrives.
        games = new ArrayList<>();
        // reportPageLeave assigns adapter, which the success callback of reportPageEnter later
        // notifies.
        reportPageLeave();
        reportPageEnter();
    }

    /**
     * Requests the game list with an empty argument. When the response code is 1, it replaces the
     * games list with one GameEntity per entry in data.games and refreshes the grid. Any other
     * code leaves the list untouched. A missing data or games key throws JSONException, which is
     * only printed, and then the grid is not refreshed.
     */
    private void reportPageEnter() {
        HttpManager.getInstance().create(ApiService.class).getGameList("").enqueue(new HttpCallback() {
            @Override
            public void OnSucceed(String s) {
                LogUtil2.log("", "");
                try {
                    JSONObject result = new JSONObject(s);
                    if (result.optInt("code") == 1) {
                        // Clearing first keeps repeated responses from duplicating entries.
                        games.clear();
                        JSONObject data = result.getJSONObject("data");
                        JSONArray gameArray = data.getJSONArray("games");
                        for (int i = 0; i < gameArray.length(); i++) {
                            JSONObject game = gameArray.getJSONObject(i);
                            // The opt getters return 0, an empty string or false for missing
                            // fields, so a sparse entry still becomes a GameEntity.
                            int apkSize = game.optInt("apkSize");
                            String apkUrl = game.optString("apkUrl");
                            String appName = game.optString("appName");
                            String game_id = game.optString("game_id");
                            String iconUrl = game.optString("iconUrl");
                            String packageName = game.optString("packageName");
                            int status = game.optInt("status");
                            String versionCode = game.optString("versionCode");
                            String versionName = game.optString("versionName");
                            String play_game_number = game.optString("play_game_number");
                            boolean has_net = game.optBoolean("has_net");

                            GameEntity gameInfo = new GameEntity();
                            gameInfo.setApkSize(apkSize);
                            gameInfo.setApkUrl(apkUrl);
                            gameInfo.setAppName(appName);
                            gameInfo.setGame_id(game_id);
                            gameInfo.setIconUrl(iconUrl);
                            gameInfo.setPackageName(packageName);
                            gameInfo.setStatus(status);
                            gameInfo.setVersionCode(versionCode);
                            gameInfo.setVersionName(versionName);
                            gameInfo.setPlay_game_number(play_game_number);
                            gameInfo.setHas_net(has_net);

                            games.add(gameInfo);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are only logged, and the grid keeps whatever it showed before.
            @Override
            public void OnFailed(int i, String s) {
                LogUtil2.log("getGameList_OnFailed", "s = " + s);
            }
        });
    }


    /**
     * Builds a JSON body from the GlobalConfig device identifiers, the live id and the tapped game
     * id, then posts it to getShareInfo. When the response code is 1, the share_text from data
     * goes both to the clipboard and to WxShareHelper.
     */
    private void shareGame(String game_id) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("device_id", GlobalConfig.getInstance().getDeviceId());
            // imei is added only when it is non-empty. For the other keys, JSONObject.put with a
            // null value removes the key, so null identifiers are simply left out of the body.
            if (StringUtils.isNotEmpty(GlobalConfig.getInstance().getImei())) {
                obj.put("imei", GlobalConfig.getInstance().getImei());
            }
            obj.put("android_id", GlobalConfig.getInstance().getAndroidId());
            obj.put("channel_name", GlobalConfig.getInstance().getChannelName());
            obj.put("version_name", GlobalConfig.getInstance().getVersionName());
            obj.put("os_name", "android");
            obj.put("liver_id", liveId);
            obj.put("game_id", game_id);
        } catch (Exception ex) {
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), obj.toString());
        HttpManager.getInstance().create(ApiService.class).getShareInfo(requestBody).enqueue(new HttpCallback() {
            @Override
            public void OnSucceed(String s) {
                try {
                    JSONObject root = new JSONObject(s);
                    if (root.optInt("code") == 1) {
                        JSONObject data = root.getJSONObject("data");
                        if (data != null) {
                            String shareText = data.getString("share_text");
                            // The how_to_invite lines are joined, each followed by a newline. This
                            // text only decides whether sharing happens and is never shown. For
                            // example, ["a","b"] gives "a\nb\n", so the share goes ahead, while an
                            // empty array gives "" and nothing is copied or shared.
                            JSONArray sharetips = data.getJSONArray("how_to_invite");
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < sharetips.length(); i++) {
                                String tmp = sharetips.getString(i);
                                sb.append(tmp).append("\n");
                            }
                            if (StringUtils.isNotEmpty(sb.toString())) {
                                LogUtil2.log("wp_test_orientantion", "mCurrentOrientation = " + getResources().getConfiguration().orientation);
                                CommonDialogs.copyToClipboard(ShareOtherGameActivity.this, shareText);
                                WxShareHelper.create(ShareOtherGameActivity.this).shareText(shareText);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored here, so the user gets no feedback.
            @Override
            public void OnFailed(int i, String s) {

            }
        });

    }

    /**
     * Binds rv_group_lives to a three-column GridLayoutManager and a new GameAdapter that reads
     * the games list.
     */
    private void reportPageLeave() {
        recyclerView = findViewById(R.id.rv_group_lives);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new GameAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Uses the raw RecyclerView.Adapter type, so onBindViewHolder casts the holder to
     * GameViewHolder. The cast holds because onCreateViewHolder only creates GameViewHolder
     * instances.
     */
    private class GameAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((GameViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @NonNull
        public GameViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(ShareOtherGameActivity.this).inflate(R.layout.item_share_game_activity, parent, false);
            return new GameViewHolder(itemView);
        }

        public void bindItem(@NonNull GameViewHolder holder, int position) {
            if (holder != null) {
                // position indexes games directly, so every change to the list needs a
                // notifyDataSetChanged before the next bind.
                GameEntity gameEntity = games.get(position);
                holder.nameText.setText(gameEntity.getAppName());
                // Shows the raw play_game_number string followed by a fixed suffix. A missing
                // field gives just the suffix.
                holder.onlineNumText.setText(gameEntity.getPlay_game_number() + "人在玩");
                ImageLoader2.loadRoundedImage(holder.bgImage, gameEntity.getIconUrl(), 12, R.drawable.common_shadow_bg);
                // Each bind sets a new listener that captures the current entity, so a recycled
                // holder shares the game it now shows.
                holder.bgImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareGame(gameEntity.getGame_id());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The null guard covers any layout pass that happens before onCreate assigns games.
            return games == null ? 0 : games.size();
        }

        /**
         * Looks up the three item views once per inflated item so that binding does not repeat
         * findViewById.
         */
        class GameViewHolder extends RecyclerView.ViewHolder {
            ImageView bgImage;
            TextView nameText;
            TextView onlineNumText;

            public GameViewHolder(@NonNull View itemView) {
                super(itemView);
                bgImage = itemView.findViewById(R.id.bg_game);
                nameText = itemView.findViewById(R.id.game_name);
                onlineNumText = itemView.findViewById(R.id.game_online_num);
            }
        }
    }
}
