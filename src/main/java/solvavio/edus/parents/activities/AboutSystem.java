/*
 * Loads a title and an HTML text from the server and shows them, with a progress bar running while
 * the request is in flight. Each onResume checks the network and calls getSystem, which POSTs the
 * JSON from body() to url(). Those two methods and titleRes() are protected, so a subclass can
 * reuse the whole flow for another page. The body is parsed inside parseNetworkResponse on
 * Volley's worker thread into the titles and descs fields. The success listener then renders those
 * fields on the main thread and ignores the string it is handed.
 */
package solvavio.edus.parents.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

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

public class AboutSystem extends AppCompatActivity {

    private Context con;
    private InternetConnection internetConnection;
    private SmoothProgressBar smoothProgressBar;
    private TextView title,desc;
    /**
     * Written by parseDatas on the network thread and read by the success listener. They start
     * empty, so if nothing was parsed the views show blank text.
     */
    private String titles = "", descs = "";

    /** The screen's title. HowToRegister and AboutDeveloper are this screen with their own. */
    protected int titleRes() {
        return R.string.info;
    }

    /**
     * Protected like titleRes and body, so a subclass can point the same fetch-and-show flow at
     * another endpoint.
     */
    protected String url() {
        return Config.ABOUT;
    }

    /**
     * If getLanguage returns "en", the request body is {"type":"system","lang":"en"}.
     */
    protected JSONObject body() throws JSONException {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("type", "system");
        jsonBody.put("lang", UserDatas.getLanguage());
        return jsonBody;
    }

    /**
     * Runs before onCreate, so the locale taken from UserDatas is already in force when onCreate
     * loads the layout and the title string.
     */
    @Override
    protected void attachBaseContext(Context base) {
        UserDatas.init(base);
        super.attachBaseContext(MyContextWrapper.wrap(base, new Locale(UserDatas.getLanguage())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_system);

        con = this;
        setTitle(getResources().getString(titleRes()));

        internetConnection = new InternetConnection(con);

        title = findViewById(R.id.title);
        desc = findViewById(R.id.desc);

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

    /**
     * Fetching here rather than in onCreate reloads the text each time the screen returns to the
     * foreground. With no network only a dialog is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(internetConnection.isNetworkAvailable()) {
            try {
                getSystem();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AlertDialogs.InternetConnectionError(con);
        }
    }

    public void getSystem() throws JSONException {

        // Whichever listener Volley calls, success or error, stops and hides the bar.
        smoothProgressBar.setVisibility(View.VISIBLE);
        smoothProgressBar.progressiveStart();

        RequestQueue requestQueue = VolleyQueue.get(con);

        JSONObject jsonBody = body();

        final String mRequestBody = jsonBody.toString();

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url(),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        smoothProgressBar.progressiveStop();
                        smoothProgressBar.setVisibility(View.GONE);

                        title.setVisibility(View.VISIBLE);
                        desc.setVisibility(View.VISIBLE);

                        // FROM_HTML_MODE_COMPACT and the two-argument fromHtml exist only from API
                        // 24 (N), so older devices use the single-argument form.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            title.setText(Html.fromHtml(titles, Html.FROM_HTML_MODE_COMPACT));
                            desc.setText(Html.fromHtml(descs, Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            title.setText(Html.fromHtml(titles));
                            desc.setText(Html.fromHtml(descs));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toastes.slowInternetConnection(con);
                        smoothProgressBar.progressiveStop();
                        smoothProgressBar.setVisibility(View.GONE);

                        title.setVisibility(View.GONE);
                        desc.setVisibility(View.GONE);
                    }
                }
        ) {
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
                // The status code as text, such as "200", becomes the value passed to onResponse.
                // The body reaches the views only through the fields set by parseDatas.
                String responseString = "";
                if (response != null) {
                    responseString = String.valueOf(response.statusCode);
                    Log.i("ResponseString", responseString);
                }

                // An exact body of "error" is turned into a failure, so the error listener shows a
                // toast and hides both views.
                if(new String(response.data).equals("error")) {
                    Log.i("login_error", "error");
                    return Response.error(new VolleyError("error"));

                } else if(new String(response.data).equals("login_or_password_error")) {

                } else {

                    // Only a 200 status with a body other than the two literals is parsed. Any
                    // other case, including "login_or_password_error", still returns success, so
                    // onResponse shows whatever the fields already held.
                    if(response.statusCode == 200) {
                        String datas = new String(response.data);
                        try {
                            // A JSONException here, such as a body that is not a JSON array, is
                            // only logged, and the request still succeeds.
                            parseDatas(datas);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }
        };

        // Each attempt may take up to 50000 ms. Because retry rethrows at once, a timeout or
        // failure goes straight to the error listener without a second attempt.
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
     * Each array element overwrites both fields, so only the last one is shown: for
     * [{"title":"A","text":"x"},{"title":"B","text":"y"}], titles ends as "B" and descs as "y". An
     * empty array leaves both unchanged. If an element has "title" but no "text", titles takes the
     * new value, descs keeps the previous one, and the catch ends the loop.
     */
    private void parseDatas(String datas) throws JSONException {
        // This line is outside the try, so a body that is not a JSON array throws back to
        // parseNetworkResponse.
        JSONArray jsonArray = new JSONArray(datas);

        try {
            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                titles = jsonObject.getString("title");
                descs = jsonObject.getString("text");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
