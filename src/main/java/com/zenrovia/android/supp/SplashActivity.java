/*
 * Picks the first screen after launch by combining deep-link data with remote user records.
 * onStart starts a Branch session with the launching intent's URI. If the link carries an id, that
 * user's record is fetched and the app opens WelcomeUser2Activity. Otherwise goToNext fetches the
 * stored user's record, and goToActivity routes to InputActivity, IntroActivity or
 * HomepageActivity, sometimes after a second lookup for the linked user. Each route creates its
 * own Volley queue, stops it once a screen is chosen, and finishes the splash so it leaves the
 * back stack.
 */
package com.zenrovia.android.supp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenrovia.android.supp.helper.Info;
import com.zenrovia.android.supp.helper.PurchaseHelper;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Shared data holder, obtained in onCreate with the application context and read and updated
     * by the routing methods below.
     */
    private Info info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Load Info from Android phone
        info = Info.getInstance(getApplicationContext());
        PurchaseHelper.getInstance(getApplicationContext());
    }

    // Go to InputActivity, IntroActivity or Homepage depending on remote data
    private void goToActivity(String response, RequestQueue requestQueue) {
        // Stores the user's own response first (an empty string after a failed lookup), then
        // routes on the name and linked id Info reports.
        info.setInfo(response);

        // Stays null when a second request is sent, so the block at the end neither stops the
        // queue nor leaves; that request's callbacks do both.
        Intent intent = null;
        // No stored name means setup was never done, so the user is sent to enter both names.
        if(info.getName().isEmpty()) {
            // Asking user to input name and partner name
            intent = new Intent(this, InputActivity.class);
        } else {
            String userLinkedId = info.getLinkedId();
            if (userLinkedId.isEmpty()) {
                intent = new Intent(this, IntroActivity.class);
            } else {
                // The linked user's record is fetched on the same queue passed in from goToNext.
                String url = String.format("%s/users/userid?id=%s", Info.SERVER_URL, userLinkedId);
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            requestQueue.stop();
                            // The linked user's response is stored before
                            // info.getUserXCompleteOne() decides between the homepage and the
                            // intro screen.
                            info.setUserXInfo(response);
                            Intent intent;
                            if(info.getUserXCompleteOne()) {
                                intent = new Intent(SplashActivity.this, HomepageActivity.class);
                            } else {
                                intent = new Intent(SplashActivity.this, IntroActivity.class);
                            }
                            startActivity(intent);
                            SplashActivity.this.finish();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed lookup of the linked user still lets the user in, falling
                            // back to the intro screen.
                            Log.d("MyApp", "onErrorResponse: Get linked remote Info -- " + error.getMessage());
                            requestQueue.stop();
                            Intent intent = new Intent(SplashActivity.this, IntroActivity.class);
                            startActivity(intent);
                            SplashActivity.this.finish();
                    }
                });

                // Add the request to the RequestQueue.
                requestQueue.add(stringRequest);
            }
        }
        // Only the immediate routes reach here with an intent; no request is left on the queue, so
        // it is stopped before leaving.
        if(intent != null) {
            requestQueue.stop();
            startActivity(intent);
            finish();
        }
    }

    // Get userid info from remote database if remote database has the userid value
    // else InputActivity
    private void goToNext() {
        // Reached when no deep-link id was found or the Branch session failed.
        String userId = info.getUserId();
        if (userId.isEmpty()) {
            // in case of no userid
            info.setInfo("");
            Intent intent = new Intent(SplashActivity.this, InputActivity.class);
            startActivity(intent);
            finish();

        } else {
            // Instantiate the RequestQueue.
            final RequestQueue requestQueue = Volley.newRequestQueue(this);
            // The queue is handed on to goToActivity, which either stops it or reuses it for the
            // linked-user lookup.
            String url = String.format("%s/users/userid?id=%s", Info.SERVER_URL, userId);

            // Request a string response from the provided URL.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Got data from remote database
                            Log.d("getRemoteUserInfo: ", response);
                            // Keep data in info
                            goToActivity(response, requestQueue);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server failure passes an empty response, so goToActivity routes
                    // on whatever Info reports after that.
                    Log.d("MyApp", "onErrorResponse: Get remote Info --  " + error.getMessage());
                    // Cannot get data from remote database
                    goToActivity("", requestQueue);
                }
            });
            // Add the request to the RequestQueue.
            requestQueue.add(stringRequest);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The session uses the URI of the current intent, which onNewIntent replaces, and its
        // callback decides the whole launch route.
        final Branch branch = Branch.getInstance();
        branch.initSession(new Branch.BranchReferralInitListener(){
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    // params are the deep linked params associated with the link that the user clicked before showing up
                    Log.d("Hello", "onInitFinished: ");
                    String linkedID = "";
                    try {
                        // getString throws JSONException when there is no id key, leaving linkedID
                        // empty so the launch falls through to goToNext.
                        linkedID = referringParams.getString("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("Hello", "ID: " + linkedID);
                    // A link id takes precedence over any stored user id.
                    if (linkedID.isEmpty()) {
                        goToNext();
                    } else {
                        // Instantiate the RequestQueue.
                        RequestQueue requestQueue = Volley.newRequestQueue(SplashActivity.this);
                        String url = String.format("%s/users/userid?id=%s", Info.SERVER_URL, linkedID);
                        // linkedID is reassigned in the try block, so the listener captures this
                        // final copy instead.
                        final String id = linkedID;

                        // Request a string response from the provided URL.
                        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // Got data from remote database
                                        Log.d("getLinkedUserInfo: ", response);
                                        requestQueue.stop();
                                        // Local data is reset before the linked id and the
                                        // inviter's record are saved, then the welcome screen for
                                        // the invited user opens.
                                        info.setInfo("");
                                        info.setLinkedId(id, response);
                                        Intent intent = new Intent(SplashActivity.this, WelcomeUser2Activity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("MyApp", "onErrorResponse: Get linkID error -- " + error.getMessage());
                                requestQueue.stop();
                                // On failure the link is dropped: local data is reset and the user
                                // goes to InputActivity.
                                info.setInfo("");
                                Intent intent = new Intent(SplashActivity.this, InputActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        // Add the request to the RequestQueue.
                        requestQueue.add(stringRequest);
                    }
                } else {
                    // A Branch error falls back to the stored-user path.
                    Log.i("MyApp", error.getMessage());
                    goToNext();
                }
            }
        }, this.getIntent().getData(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replacing the intent makes getIntent return the new link data for the next initSession
        // call in onStart.
        this.setIntent(intent);
    }
}
