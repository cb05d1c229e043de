/*
 * Keeps the app's user record and the partner's record as two in-memory JSON objects, persists the
 * user's own record in private SharedPreferences, and mirrors it to the backend over Volley.
 * Callers get the single shared instance, call setInfo to load the user's record, then use the
 * setters. Each setter updates mJsonObject and goes through storeInfo, which writes the preference
 * and posts an add or update request depending on whether a user id exists yet. The getters read
 * answers, scores and completion dates for either person and derive combined scores, status bands
 * and checkup timing from them. Missing keys generally fall back to defaults.
 */
package com.zenrovia.android.supp.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Info.java
 * singleton class
 * save user info for internal use
 */

public class Info {

    /**
     * Keys in the preference file and in the user JSON; the token, linked id, phone, purchase and
     * free-question values live under these names inside the stored record.
     */
    private final String INFO_STR = "info";
    private final String UID_STR = "userid";
    private final String BUY_STR = "BuyAll";
    private final String FREEQ_STR = "FreeQ";
    private final String USER2_PHONE_STR = "User2PhoneNo";
    private final String LINKEDID_STR = "linkedId";
    private final String TOKEN_STR = "Token";
    private final String ANDRIOD_STR = "Android";
    private final String TAG = "Info";
    // the backend; the system property supp.server points it elsewhere (tests, the start command)
    public static final String SERVER_URL = System.getProperty("supp.server", "https://203.0.113.10:3000");
    /**
     * Empty template record: blank name and partner, ShipLen 0 and empty objects for the four
     * question groups, so group lookups find an object rather than failing on a missing key.
     */
    private final String mInitJSON = "{\"Name\" : \"\", \"Partner\" : \"\", \"ShipLen\" : 0, \"Sex\" : {}, \"Comm\" : {}, \"Friend\" : {}, \"Money\": {}}";
    /**
     * Lazily created by getInstance; once set, it lives for the rest of the process.
     */
    private static Info instance = null;
    private SharedPreferences mSharedPreferences = null;
    private RequestQueue mRequestQueue = null;
    /**
     * Stays null until setInfo runs, so every method that touches it except setToken expects
     * setInfo to have been called first.
     */
    private JSONObject mJsonObject = null;
    /**
     * Starts as the template and is replaced whenever a partner record arrives through
     * setUserXInfo or setLinkedId; it is never written to preferences.
     */
    private JSONObject mUserXJsonObject = null;
    private String mUserId = "";
    private String mToken = "";
    /**
     * Marks a token that has not yet been copied into mJsonObject; storeInfo copies it and clears
     * the flag, which lets a token that arrives before setInfo be saved later.
     */
    private boolean tokenChanged = false;

    /**
     * Reads the saved user id and sets up the request queue and the partner template, but leaves
     * mJsonObject unloaded.
     */
    private Info(Context context){
        String PREFERENCE_FILE_KEY = "com.zenrovia.android.supp.config";
        mSharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        // set up requestQueue for HTTP request
        mRequestQueue = Volley.newRequestQueue(context);
        // User id may empty for the first time
        mUserId = mSharedPreferences.getString(UID_STR, "");
        // no partner info until it is fetched, so that the homepage opened by a push can show
        setUserXInfo("");
    }

    /**
     * Chooses the record to keep: with no saved user id, the stored record (or the template) is
     * kept and newVal is ignored; with an id, newVal replaces it, unless newVal is empty or the
     * text "null", which resets to the template.
     */
    public void setInfo(String newVal){
        String tempStr;
        tempStr = mSharedPreferences.getString(INFO_STR, mInitJSON);
        // check userid is empty or not (if userid is empty, clear local user info)
        if(!mUserId.isEmpty()){
            // Only the in-memory id is cleared here; the saved user id preference is not touched
            // by this method.
            if(newVal.isEmpty() || newVal.equals("null")){ // empty userid || user info is empty
                mUserId = "";
                // clean up
                tempStr = mInitJSON;
            } else {
                tempStr = newVal;
            }
        }
        // If parsing fails, mJsonObject keeps its previous value (null on first use), yet the
        // string is still written to preferences below.
        try {
            mJsonObject = new JSONObject(tempStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // store user info
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(INFO_STR, tempStr);
        editor.apply();
    }

    /**
     * An empty string loads the template; a string that fails to parse leaves the previous partner
     * object in place.
     */
    public void setUserXInfo(String newVal){
        String str = newVal;
        if(newVal.isEmpty())
            str = mInitJSON;
        try {
            mUserXJsonObject = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the context passed on the
     * first call is the one used, and later contexts are ignored.
     */
    public synchronized static Info getInstance(Context context){
        if(instance == null){
            instance = new Info(context);
        }
        return instance;
    }

    // user id is empty, then add user for generate proper userid
    // save linkedId field to mJsonObject if user is user2, needs update userid to pair user2 field in user1
    private void updateUser(){
        // An empty id means the server has not assigned one yet, so the whole record is posted to
        // adduser; otherwise the record is posted to updateuser under the existing id.
        if( mUserId.isEmpty()){
            String url = SERVER_URL + "/users/adduser";

            Map<String, String> params = new HashMap<String, String>() {
                {
                    put("info", mJsonObject.toString());
                }
            };

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            String linkedId = "";
                            try {
                                // The server's "msg" field is taken as the new user id and saved,
                                // so later storeInfo calls take the update branch.
                                mUserId = response.getString("msg");
                                Log.d(TAG, "Add User UserID: "+ mUserId);
                                SharedPreferences.Editor editor = mSharedPreferences.edit();
                                editor.putString(UID_STR, mUserId);
                                editor.apply();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // user2 update user1's userid to user1's user2 field
                            try {
                                // The linked id is present only after setLinkedId has run; a
                                // missing key leaves linkedId empty and skips the second request.
                                linkedId = mJsonObject.getString(LINKEDID_STR);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if(!linkedId.isEmpty()){
                                String url = SERVER_URL + "/users/updatelinkedid";
                                // Tells the server to record this new id on the linked user's
                                // record, keyed by the linked user's id.
                                Map<String, String> params = new HashMap<>();
                                params.put("id", linkedId);
                                params.put("linkedId", mUserId);
                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                try {
                                                    String msg = response.getString("msg");
                                                    Log.d(TAG, "onResponse: update linkedID: " + msg);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, null);
                                mRequestQueue.add(jsonObjectRequest);
                            }
                        }
                    }, null);
            mRequestQueue.add(jsonObjectRequest);
        } else {
            // Sends the full record, not only the changed field, so the server copy matches the
            // local one after each setter.
            String url = SERVER_URL + "/users/updateuser";

            Map<String, String> params = new HashMap<String, String>() {
                {
                    put("id", mUserId);
                    put("info", mJsonObject.toString());
                }
            };

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            String str = "";
                            try {
                                str = response.getString("msg");
                                Log.d(TAG, "Update User Result: " + str);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, null);
            mRequestQueue.add(jsonObjectRequest);
        }
    }

    // write mJsonObject to SharedPreferences
    private void storeInfo(){
        // store token if it is changed
        if(tokenChanged){
            // The token is written into the record only at save time, so it travels with the same
            // preference write and server update.
            try {
                mJsonObject.put(TOKEN_STR, mToken);
                tokenChanged = false;
                Log.d(TAG, "storeInfo: -- store token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // apply writes the preference asynchronously; the server request is queued right
        // afterwards whether or not that write has finished.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(INFO_STR, mJsonObject.toString());
        editor.apply();
        // send user update to server
        updateUser();
    }

    // return userid from SharedPreferences
    public String getUserId(){
        return mUserId;
    }

    /**
     * A repeated token does nothing. A new token triggers a save only once a record is loaded;
     * otherwise it waits in mToken with tokenChanged set.
     */
    public void setToken(String str){
        if(!str.equals(mToken)){
            mToken = str;
            tokenChanged = true;
            if(mJsonObject != null){
                storeInfo();
            }
        }
    }

    /**
     * Returns an empty string when no linked id has been recorded.
     */
    public String getLinkedId(){
        String id = "";
        try {
            id = mJsonObject.getString(LINKEDID_STR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Fills this user's record from the partner's record it is given, with name and partner
     * swapped: this user's Name becomes the partner's Partner value, and Partner becomes the
     * partner's Name.
     */
    public void setLinkedId(String id, String userXInfo){
        setUserXInfo(userXInfo);
        try {
            // The linked id and User2 flag are set before the copied fields, so they survive if a
            // later field is missing and throws, which skips the remaining puts.
            mJsonObject.put(LINKEDID_STR, id);
            mJsonObject.put("User2", true);
            mJsonObject.put("Partner", mUserXJsonObject.getString("Name"));
            mJsonObject.put("Name", mUserXJsonObject.getString("Partner"));
            mJsonObject.put("ShipLen", mUserXJsonObject.getInt("ShipLen"));
            mJsonObject.put("Married", mUserXJsonObject.getBoolean("Married"));
            mJsonObject.put("Kids5", mUserXJsonObject.getBoolean("Kids5"));
            mJsonObject.put(ANDRIOD_STR, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // setBuyAll also saves the record and sends it to the server, so this method needs no
        // separate storeInfo call.
        setBuyAll(true);
    }

    /**
     * Stores the profile answers, marks the record as coming from Android, then saves and syncs.
     */
    public void setUserInfo(String name, String partner, int pos, boolean married, boolean kids5){
        try {
            mJsonObject.put("Name", name);
            mJsonObject.put("Partner", partner);
            // pos is zero-based and ShipLen is stored one-based; for example, pos 0 is saved as 1.
            mJsonObject.put("ShipLen", pos + 1);
            mJsonObject.put("Married", married);
            mJsonObject.put("Kids5", kids5);
            mJsonObject.put(ANDRIOD_STR, true);
            Log.d(TAG, "Set User info, JSON: " + mJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        storeInfo();
    }

    /**
     * Returns false when the User2 key is absent, which holds for any record not filled by
     * setLinkedId.
     */
    public boolean isUser2(){
        boolean result = false;
        try {
            result = mJsonObject.getBoolean("User2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getName(){
        String result = "";
        try {
            result = mJsonObject.getString("Name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getPartner(){
        String result = "";
        try {
            result = mJsonObject.getString("Partner");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    boolean getKids5(){
        boolean result = false;
        try {
            result = mJsonObject.getBoolean("Kids5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Saves and syncs right away, like every setter that ends in storeInfo.
     */
    public void setBuyAll(boolean val){
        try {
            mJsonObject.put(BUY_STR, val);
            Log.d(TAG, "setBuyAll: " + val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        storeInfo();
    }

    public boolean getBuyAll(){
        boolean result = false;
        try {
            result = mJsonObject.getBoolean(BUY_STR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setFreeQ(QuestionType val){
        try {
            // Stored as the enum ordinal, so getFreeQ depends on QuestionType keeping the same
            // constant order.
            mJsonObject.put(FREEQ_STR, val.ordinal());
            Log.d(TAG, "setFreeQ: " + val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        storeInfo();
    }

    public QuestionType getFreeQ(){
        QuestionType result = QuestionType.NO_TYPE;
        try {
            int i = mJsonObject.getInt(FREEQ_STR);
            // Maps the stored ordinal back through values(); with no stored value the result stays
            // NO_TYPE.
            result = QuestionType.values()[i];
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only SEX, COMM, FRIEND and MONEY map to group keys; any other type gives an empty string, so
     * lookups with it fall back to defaults and addAnswers stores under an empty key.
     */
    private String getTypeString(QuestionType type){
        String str = "";
        switch (type){
            case SEX:
                str = "Sex";
                break;
            case COMM:
                str = "Comm";
                break;
            case FRIEND:
                str = "Friend";
                break;
            case MONEY:
                str = "Money";
                break;
        }
        return str;
    }

    /**
     * Replaces the whole answer object for that group, then saves and syncs.
     */
    public void addAnswers(QuestionType type, JSONObject object){
        try {
            mJsonObject.put(getTypeString(type), object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        storeInfo();
    }

    /**
     * qnum is a zero-based index into the group's "Q5" array; for example, isNoSex reads indices
     * 1, 2 and 3 for questions 2 to 4. A missing group, array or index gives 0.
     */
    public int getAnswerQ1_5(QuestionType type, int qnum, boolean isUser){
        int result = 0;
        // isUser selects this user's record; false selects the partner's. The same switch is used
        // by the answer, completion and score getters below.
        JSONObject object = isUser? mJsonObject : mUserXJsonObject;
        try {
            JSONArray array = object.getJSONObject(getTypeString(type)).getJSONArray("Q5");
            result = array.getInt(qnum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the group's "Q6" choices in order, or an empty list if the group or array is
     * missing.
     */
    public ArrayList<Integer> getAnswerQ6(QuestionType type, boolean isUser){
        ArrayList<Integer> result = new ArrayList<>();
        JSONObject object = isUser? mJsonObject : mUserXJsonObject;
        try {
            JSONArray array = object.getJSONObject(getTypeString(type)).getJSONArray("Q6");
            for(int i = 0; i < array.length(); i++){
                result.add(array.getInt(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Same pattern as getAnswerQ6 but reads the text answers under "Q6Answer".
     */
    ArrayList<String> getAnswerQ6Text(QuestionType type, boolean isUser){
        ArrayList<String> result = new ArrayList<>();
        JSONObject object = isUser? mJsonObject : mUserXJsonObject;
        try {
            JSONArray array = object.getJSONObject(getTypeString(type)).getJSONArray("Q6Answer");
            for(int i = 0; i < array.length(); i++){
                result.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns an empty string if the group has no "Q7" entry.
     */
    public String getAnswerQ7(QuestionType type, boolean isUser){
        String result = "";
        JSONObject object = isUser? mJsonObject : mUserXJsonObject;
        try {
            result = object.getJSONObject(getTypeString(type)).getString("Q7");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A group counts as done only when its "state" text equals "completed"; a missing group or
     * state reads as not done.
     */
    public boolean getAnswerCompleted(boolean isUser, QuestionType type){
        boolean result = false;
        JSONObject object = isUser? mJsonObject : mUserXJsonObject;
        try {
            String state = object.getJSONObject(getTypeString(type)).getString("state");
            result = (state.equals("completed"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True if the partner has completed at least one of the four groups; the checks stop at the
     * first one that is completed.
     */
    public boolean getUserXCompleteOne(){
        return getAnswerCompleted(false, QuestionType.SEX) || getAnswerCompleted(false, QuestionType.COMM) ||
                getAnswerCompleted(false, QuestionType.FRIEND) || getAnswerCompleted(false, QuestionType.MONEY);
    }

    /**
     * 0 means no score, whether the key is missing or the value is zero; the combined and checkup
     * logic below treats 0 that way.
     */
    public int getScore(boolean isUser, QuestionType type){
        JSONObject object = isUser? mJsonObject : mUserXJsonObject;
        int result = 0;
        try {
            result = object.getJSONObject(getTypeString(type)).getInt("Score");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    // mutl-month and don't have other choice selected
    boolean isNoSex(){
        // Reads the SEX answers at indices 1 to 3 plus the Q6 choices, for both this user and the
        // partner.
        int user1q2Option = getAnswerQ1_5(QuestionType.SEX, 1, true);
        int user1q3Option = getAnswerQ1_5(QuestionType.SEX, 2, true);
        int user1q4Option = getAnswerQ1_5(QuestionType.SEX, 3, true);
        ArrayList<Integer> user1q6Options = getAnswerQ6(QuestionType.SEX, true);
        int user2q2Option = getAnswerQ1_5(QuestionType.SEX, 1, false);
        int user2q3Option = getAnswerQ1_5(QuestionType.SEX, 2, false);
        int user2q4Option = getAnswerQ1_5(QuestionType.SEX, 3, false);
        ArrayList<Integer> user2q6Options = getAnswerQ6(QuestionType.SEX, false);
        // All six answers must equal 1, and both Q6 lists must hold at least two entries whose
        // first two values are both 13; the size check runs first so get(0) and get(1) cannot go
        // out of range.
        return user1q2Option == 1 && user2q2Option == 1 && user1q3Option == 1 && user2q3Option == 1 && user1q4Option == 1 && user2q4Option == 1 &&
                user1q6Options.size() > 1 && user2q6Options.size() > 1 &&
                user1q6Options.get(0) == 13 && user1q6Options.get(1) == 13 && user2q6Options.get(0) == 13 && user2q6Options.get(1) == 13; // currently 13 is other's value index, alone it is stored twice
    }

    /**
     * Averages the two users' scores for a group with integer division, and returns 0 unless both
     * have a nonzero score. For example, 70 and 55 give 125 / 2 = 62.
     */
    public int getCombinedScore(QuestionType type){
        int u1Score = getScore(true, type);
        int u2Score = getScore(false, type);
        int result = 0;
        if(u1Score != 0 && u2Score != 0){
            if(type == QuestionType.SEX){
                if(isNoSex()){ // mutl-month and don't have other choice selected
                    result = 85;
                    // store result to JSONObject
                    try {
                        // Overwrites both in-memory SEX scores with 85 so later getScore calls
                        // agree; this method does not call storeInfo, so the change is not saved
                        // or sent here.
                        mJsonObject.getJSONObject("Sex").put("Score", 85);
                        mUserXJsonObject.getJSONObject("Sex").put("Score", 85);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Integer division rounds down; for example, 81 and 80 give 80.
                    result = (u1Score + u2Score) / 2;
                }
            } else {
                result = (u1Score + u2Score) / 2;
            }
        }
        return result;
    }

    /**
     * Bands: below 40 BAD, 40 to 63 OK, 64 to 79 GOOD, 80 and above GREAT. A combined score of 0,
     * from a missing score, therefore reads as BAD here, whereas getTotalCombined reports
     * NO_STATE.
     */
    public CombinedStatus getCombinedStatus(QuestionType type){
        int result = getCombinedScore(type);
        CombinedStatus status;
        if(result < 40){
            status = CombinedStatus.BAD;
        } else if(result >= 40 && result < 64){
            status = CombinedStatus.OK;
        } else if(result >= 64 && result < 80){
            status = CombinedStatus.GOOD;
        } else {
            status = CombinedStatus.GREAT;
        }
        return status;
    }

    public void setUser2Phone(String phoneNo){
        try {
            mJsonObject.put(USER2_PHONE_STR, phoneNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        storeInfo();
    }

    public String getUser2Phone(){
        String result = "";
        try {
            result = mJsonObject.getString(USER2_PHONE_STR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    // return last completion date for both user of SEX, Comm, Friend, Money
    private Date getBothCompleteDate(QuestionType type){
        // Both dates start null; if this user's group or date is missing, the first getString
        // throws and the partner's date is never read.
        String user1 = null, user1X = null;
        Date date1 = null, date2 = null;
        try {
            user1 = mJsonObject.getJSONObject(getTypeString(type)).getString("date");
            user1X = mUserXJsonObject.getJSONObject(getTypeString(type)).getString("date");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The pattern requires a numeric zone offset after the seconds; text that does not match
        // logs the exception and leaves that date null.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        if(user1 != null){
            try {
                date1 = formatter.parse(user1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if(user1X != null){
            try {
                date2 = formatter.parse(user1X);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // deal with date nulls cases
        if(date1 != null && date2 != null){
            // The later of the two dates is kept; if either person lacks a parsable date, the
            // group counts as having no joint completion.
            date1 = date1.after(date2)? date1 : date2;
        } else {
            date1 = null;
        }
        return date1;
    }

    // return days between last complete date of four checkups
    public int getLastCheckUp(){
        // Each group contributes a date only when both people have completed it.
        Date sex = getBothCompleteDate(QuestionType.SEX);
        Date comm = getBothCompleteDate(QuestionType.COMM);
        Date friend = getBothCompleteDate(QuestionType.FRIEND);
        Date money = getBothCompleteDate(QuestionType.MONEY);
        ArrayList<Date> nonNullList = new ArrayList<>();
        if(sex != null) nonNullList.add(sex);
        if(comm != null) nonNullList.add(comm);
        if(friend != null) nonNullList.add(friend);
        if(money != null) nonNullList.add(money);
        // -1 means no group has a joint completion date.
        int result = -1;
        if(nonNullList.size() > 0){
            Date last = nonNullList.get(0);
            for(int i = 1; i < nonNullList.size(); i++){
                if(nonNullList.get(i).after(last)){
                    last = nonNullList.get(i);
                }
            }
            long current = System.currentTimeMillis();
            // 1000*60*60*24 is 86,400,000 ms per day, and integer division truncates; for example,
            // 36 hours since the latest date gives 1.
            result = (int)((current - last.getTime()) / (1000*60*60*24));
        }
        return result;
    }

    // check next due checkup based on last checkup and score of checkups
    public int getNextCheckup(){
        // Returns days left before the next checkup: 181 with no joint completion yet, otherwise
        // an interval of 180 or 120 minus the days since the last checkup. The result goes
        // negative once the checkup is overdue.
        int lastCheck = getLastCheckUp();
        // The default interval; it is shortened to 120 below if any score is low.
        int result = 180;
        int due = 181;
        if(lastCheck != -1){
            ArrayList<Integer> scores = new ArrayList<Integer>(){
                {
                    add(getScore(true, QuestionType.SEX));
                    add(getScore(true, QuestionType.COMM));
                    add(getScore(true, QuestionType.FRIEND));
                    add(getScore(true, QuestionType.MONEY));
                    add(getScore(false, QuestionType.SEX));
                    add(getScore(false, QuestionType.COMM));
                    add(getScore(false, QuestionType.FRIEND));
                    add(getScore(false, QuestionType.MONEY));
                }
            };
            // Any nonzero score under 64 for either user in any group shortens the interval; zero
            // scores are skipped as not taken. For example, a score of 50 with lastCheck 30 gives
            // 120 - 30 = 90 instead of 150.
            for(Integer s : scores){
                if(s != 0 && s < 64){
                    result = 120;
                    break;
                }
            }
            due = result - lastCheck;
        }
        return due;
    }

    /**
     * Averages only the groups whose combined score is positive, then applies the same bands as
     * getCombinedStatus. NO_STATE is returned when no group has both scores.
     */
    public CombinedStatus getTotalCombined(){
        CombinedStatus status;
        int sexCombined = getCombinedScore(QuestionType.SEX);
        int commCombined = getCombinedScore(QuestionType.COMM);
        int friendCombined = getCombinedScore(QuestionType.FRIEND);
        int moneyCombined = getCombinedScore(QuestionType.MONEY);
        int total = 0;
        int count = 0;
        // For example, combined scores 70, 0, 90 and 50 count three groups: 210 / 3 = 70, which
        // falls in GOOD.
        if(sexCombined > 0){
            total += sexCombined;
            count++;
        }
        if(commCombined > 0){
            total += commCombined;
            count++;
        }
        if(friendCombined > 0){
            total += friendCombined;
            count++;
        }
        if(moneyCombined > 0){
            total += moneyCombined;
            count++;
        }
        if(count == 0){
            status = CombinedStatus.NO_STATE;
        } else {
            // Integer division; count is at least 1 here, so the division is always defined.
            total = total / count;
            if(total < 40){
                status = CombinedStatus.BAD;
            } else if(total >= 40 && total < 64){
                status = CombinedStatus.OK;
            } else if(total >= 64 && total < 80){
                status = CombinedStatus.GOOD;
            } else {
                status = CombinedStatus.GREAT;
            }
        }
        return status;
    }

    /**
     * Only a second user sends this; for anyone else the method does nothing.
     */
    public void sendCompleteMsg(){
        if(isUser2()){
            String urlStr = "";
            boolean android = false;
            try {
                // The partner record's Android flag picks the endpoint; a missing flag reads as
                // false and selects the non-Android "notify" route.
                android = mUserXJsonObject.getBoolean(ANDRIOD_STR);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(android){
                urlStr = SERVER_URL + "/users/notifyAndroid";
            } else {
                urlStr = SERVER_URL + "/users/notify";
            }
            // Read into a final local before the request is built so the anonymous getParams
            // override can capture it.
            final String userid = getLinkedId();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, urlStr,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, "onResponse: sendCompleteMsg - " + response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "onErrorResponse: sendCompleteMsg - " + error.getMessage());
                }
            }){
                // Volley sends these params as a form-encoded POST body, carrying the linked
                // partner's id as "id".
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", userid);
                    return params;
                }
            };
            // Queued asynchronously; the result is only logged, on success and on error.
            mRequestQueue.add(stringRequest);
        }
    }
}
