/*
 * Fetches and shows the user's profile. Each onResume hides the card; if the network is available
 * it posts the stored id and language as JSON to Config.MY_PROFILE through the shared Volley
 * queue, otherwise it shows a connection dialog. parseNetworkResponse runs on Volley's worker
 * thread and fills the string fields through parseDatas. onResponse then runs on the main thread
 * and copies those fields into the views, so parsing is complete before they are read. A failed
 * request shows a toast and keeps the card hidden.
 */
package solvavio.edus.parents.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import solvavio.edus.parents.R;
import solvavio.edus.parents.configurations.Config;
import solvavio.edus.parents.configurations.VolleyQueue;
import solvavio.edus.parents.configurations.AlertDialogs;
import solvavio.edus.parents.configurations.InternetConnection;
import solvavio.edus.parents.configurations.MyContextWrapper;
import solvavio.edus.parents.configurations.Toastes;
import solvavio.edus.parents.configurations.UserDatas;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivity extends AppCompatActivity {
    private Context con;
    private InternetConnection internetConnection;
    private TextView full_name, iin, homeaddress, homephone, mobile, work, worktel, email, last_visit, name_lastname;
    /**
     * Values of the last parse. They start empty and are written only by parseDatas, then read by
     * onResponse. A request that parses nothing leaves the previous values in place.
     */
    private String names = "", surnames = "", lastnames = "", birthdays = "", iins = "", homeaddresss = "", homephones = "", mobiles = "", works = "", worktels = "", emails = "", last_visits = "", avatars = "";
    private ImageView avatar;
    private SmoothProgressBar smoothProgressBar;
    private RelativeLayout profile;

    @Override
    protected void attachBaseContext(Context newBase) {
        UserDatas.init(newBase);
        super.attachBaseContext(MyContextWrapper.wrap(newBase, new Locale(UserDatas.getLanguage())));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        con = this;
        internetConnection = new InternetConnection(con);
        setTitle(getResources().getString(R.string.my_profile));
        full_name = findViewById(R.id.full_name);
        iin = findViewById(R.id.iin);
        avatar = findViewById(R.id.avatar);
        homeaddress = findViewById(R.id.homeaddress);
        homephone = findViewById(R.id.homephone);
        mobile = findViewById(R.id.mobile);
        work = findViewById(R.id.work);
        worktel = findViewById(R.id.worktel);
        email = findViewById(R.id.email);
        last_visit = findViewById(R.id.last_visit);
        profile = findViewById(R.id.profile);
        name_lastname = findViewById(R.id.name_lastname);
        smoothProgressBar = findViewById(R.id.smoothProgressBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        // Both hidden before every fetch. Returning to this screen reloads the profile without
        // showing the old card while loading.
        smoothProgressBar.setVisibility(View.GONE);
        profile.setVisibility(View.GONE);
        super.onResume();
        if (internetConnection.isNetworkAvailable()) {
            try {
                // The JSONException here can only come from building the request body in
                // getProfile.
                getProfile();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AlertDialogs.InternetConnectionError(con);
        }
    }

    public void getProfile() throws JSONException {
        smoothProgressBar.setVisibility(View.VISIBLE);
        smoothProgressBar.progressiveStart();
        RequestQueue requestQueue = VolleyQueue.get(con);
        String URL = Config.MY_PROFILE;
        // The body is one JSON object, {"id": <stored id>, "lang": <stored language>}, sent as
        // UTF-8 bytes by getBody.
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("id", UserDatas.getID());
        jsonBody.put("lang", UserDatas.getLanguage());
        final String mRequestBody = jsonBody.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                smoothProgressBar.progressiveStop();
                smoothProgressBar.setVisibility(View.GONE);
                // The values were already stored by parseDatas on the worker thread; this listener
                // only moves them into the views.
                profile.setVisibility(View.VISIBLE);
                full_name.setText(surnames);
                name_lastname.setText(names + " " + lastnames);
                // The IIN and last-visit lines are each a localized label, a space, and then the
                // value.
                iin.setText(getResources().getString(R.string.iin) + " " + iins);
                homeaddress.setText(homeaddresss);
                homephone.setText(homephones);
                mobile.setText(mobiles);
                work.setText(works);
                worktel.setText(worktels);
                email.setText(emails);
                last_visit.setText(getResources().getString(R.string.last_visit) + " " + last_visits);
                Picasso.get()
                        .load(TextUtils.isEmpty(avatars) ? null : avatars)
                        .into(avatar);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The toast, hidden bar and hidden card apply to every failure, including the
                // "error" body and a parse failure turned into errors in parseNetworkResponse.
                Toastes.slowInternetConnection(con);
                smoothProgressBar.progressiveStop();
                smoothProgressBar.setVisibility(View.GONE);
                profile.setVisibility(View.GONE);
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                    return null;
                }
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String responseString = "";
                if (response != null) {
                    responseString = String.valueOf(response.statusCode);
                    Log.i("ResponseString", responseString);
                }
                if (new String(response.data).equals("error")) {
                    Log.i("login_error", "error");
                    return Response.error(new VolleyError("error"));
                } else if (new String(response.data).equals("login_or_password_error")) {

                } else {
                    if (response.statusCode == 200) {
                        String datas = new String(response.data);
                        try {
                            parseDatas(datas);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return Response.error(new ParseError(e));
                        }

                    }
                }
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // Each attempt may wait 50000 ms. retry rethrows the error, so Volley gives up after the
        // first failure, whatever count is reported.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Called from parseNetworkResponse for a status 200 body. It fills all thirteen fields from
     * the array's objects; birthdays is stored but never shown.
     */
    private void parseDatas(String response) throws JSONException {
        // A body that is not an array throws out of here to parseNetworkResponse, which logs it
        // and hands it to the error listener.
        JSONArray jsonArray = new JSONArray(response);
        try {
            // With several objects, each overwrites the fields, so the last one wins. An empty
            // array leaves every field as it was.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                // getString throws on a missing key, and that is passed on as for a body that is not
                // an array.
                names = obj.getString("name");
                surnames = obj.getString("surname");
                lastnames = obj.getString("lastname");
                birthdays = obj.getString("birthday");
                iins = obj.getString("iin");
                homeaddresss = obj.getString("homeaddress");
                homephones = obj.getString("homephone");
                mobiles = obj.getString("mobile");
                works = obj.getString("work");
                worktels = obj.getString("worktel");
                emails = obj.getString("email");
                last_visits = obj.getString("last_visit");
                avatars = obj.getString("avatar");
            }
        } catch (JSONException e) {
            // Logged here and rethrown, so parseNetworkResponse still turns the failure into a
            // ParseError.
            e.printStackTrace();
            throw e;
        }
    }
}
