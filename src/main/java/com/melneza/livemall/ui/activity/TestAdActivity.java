/*
 * Test screen that launches a reward video ad through AdSdk. Three text fields are filled from the
 * "file_test_livemall" preferences, falling back to defaults. Their trimmed contents are saved
 * back when the activity is destroyed, and a blank field is stored as its default. The button
 * calls startAdVideo, which builds request parameters from fixed values and shows the ad.
 */
package com.melneza.livemall.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melneza.baseutils.SpUtils;
import com.melneza.baseutils.ToastUtils;
import com.melneza.livemall.R;
import com.melneza.livemall.ad.AdManager;
import com.melneza.livemall.ad.AdRewardCallback;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.union.AdSdk;

public class TestAdActivity extends AppCompatActivity {

    private EditText tempEdit, sourceEdit, channelEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_ad);
        tempEdit = findViewById(R.id.et_temp);
        sourceEdit = findViewById(R.id.et_source_temp);
        channelEdit = findViewById(R.id.et_ad_channel);

        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAdVideo();
            }
        });
        // The third argument is the value used when nothing has been saved yet.
        tempEdit.setText(SpUtils.get("file_test_livemall", "key_test_ad_temp", "1"));
        sourceEdit.setText(SpUtils.get("file_test_livemall", "key_test_ad_source", "4"));
        channelEdit.setText(SpUtils.get("file_test_livemall", "key_test_ad_channel", "adx-4"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving happens in onDestroy, so edits persist when the screen closes; the toast appears
        // each time the activity is destroyed.
        SpUtils.put("file_test_livemall", "key_test_ad_temp", TextUtils.isEmpty(tempEdit.getText().toString().trim()) ? "1" : tempEdit.getText().toString().trim());
        SpUtils.put("file_test_livemall", "key_test_ad_source", TextUtils.isEmpty(sourceEdit.getText().toString().trim()) ? "4" : sourceEdit.getText().toString().trim());
        SpUtils.put("file_test_livemall", "key_test_ad_channel", TextUtils.isEmpty(channelEdit.getText().toString().trim()) ? "adx-4" : channelEdit.getText().toString().trim());
        ToastUtils.show("保存成功");
    }

    /**
     * Starts from the parameters AdManager builds and overrides the slot, orientation, scene and
     * request source with constants; the three text fields are not read here.
     */
    public void startAdVideo() {
        try {
            AdRequestParams adRequestParams = AdManager.getInstance().buildRequestParams();
            adRequestParams.setSlotId(2100L);
            adRequestParams.setOrientation(1);
            adRequestParams.setScenes("live_room");
            adRequestParams.setReqFrom("3");

            // Both callbacks are empty, and any exception thrown while building or showing the ad
            // is caught and dropped, so a failure leaves nothing on screen.
            AdSdk.getInstance().getAdManager().getRewardWrapper().needPermissions(false)
                    .showRewardAd(adRequestParams, new AdRewardCallback() {

                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onError(int code, String message) {

                        }
                    });
        } catch (Exception e) {
        }
    }
}
