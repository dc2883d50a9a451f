/*
 * Shows activity rules fetched from the server. `onCreate` sets the title and back button, then
 * enqueues `ApiService.request()`. The success callback parses the JSON and, when `code` is 1,
 * joins each string in `data.rules` onto its own line in the text view. Parse errors and failed
 * requests change nothing, so the layout's original text stays.
 */
package com.melneza.livemall.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.melneza.baseutils.StringUtils;
import com.melneza.livemall.R;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.retrofithttp.ApiService;
import com.melneza.retrofithttp.HttpCallback2;
import com.melneza.retrofithttp.HttpManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YaoQingRuleActivity extends BaseActivity{
    private TextView ruleText;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaoqing_rule);
        ((TextView)findViewById(R.id.title)).setText("活动说明");
        View backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ruleText=(TextView)findViewById(R.id.tv);
        HttpManager.getInstance().create(ApiService.class).request().enqueue(new HttpCallback2(){
            @Override
            public void OnSucceed(String response){
                try {
                    JSONObject jsonObject;
                    jsonObject = new JSONObject(response);
                    // `optInt` yields 0 when "code" is missing, so such a response is ignored just
                    // like any code other than 1.
                    int code= jsonObject.optInt("code");
                    if (code==1){
                        // `getJSONObject` and `getJSONArray` throw `JSONException` when the key is
                        // absent; the catch below then leaves the text unchanged.
                        JSONObject data=jsonObject.getJSONObject("data");
                        if (data!=null){
                            JSONArray rules=data.getJSONArray("rules");
                            StringBuilder ruleString=new StringBuilder();
                            // Each rule is followed by a newline, e.g. ["a","b"] gives "a\nb\n".
                            // An empty array gives "", which the check below skips, leaving the
                            // text untouched.
                            for (int i=0;i<rules.length();i++){
                                String s=rules.getString(i);
                                ruleString.append(s).append("\n");
                            }
                            if (StringUtils.isNotEmpty(ruleString.toString())){
                                ruleText.setText(ruleString.toString());
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void OnFailed(int errorType,String desc){

            }
        });
    }

    @Override
    protected String getPageId() {
        return null;
    }
}
