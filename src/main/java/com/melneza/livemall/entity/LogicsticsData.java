/*
 * Holds one logistics trace entry, a station text and a time text, and builds it from a JSON
 * object through getJson.
 */
package com.melneza.livemall.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class LogicsticsData {

    private String AcceptStation;
    private String AcceptTime;

    public static LogicsticsData getJson(JSONObject s){

        LogicsticsData data = new LogicsticsData();

        try {
            String acceptStation = s.getString("AcceptStation");
            String acceptTime = s.getString("AcceptTime");

            data.setAcceptStation(acceptStation);
            data.setAcceptTime(acceptTime);
        } catch (JSONException e) {
            e.printStackTrace();
            // getString throws when either key is missing, so one absent field yields null after
            // the stack trace is printed, and callers must check the result for null.
            return null;
        }



        return data;
    }


    public String getAcceptStation() {
        return AcceptStation;
    }

    public void setAcceptStation(String AcceptStation) {
        this.AcceptStation = AcceptStation;
    }

    public String getAcceptTime() {
        return AcceptTime;
    }

    public void setAcceptTime(String AcceptTime) {
        this.AcceptTime = AcceptTime;
    }
}
