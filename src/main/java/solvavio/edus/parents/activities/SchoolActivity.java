/*
 * Lists the schools for the logged-in user. Every resume with a network connection starts the
 * progress bar and posts {id, lang} to Config.SCHOOL_INFO. On the worker thread,
 * parseNetworkResponse logs the status and, for 200, lets parseDatas build a fresh
 * informationList. onResponse then stops the bar and sets a new SchoolAdapter on that list, so the
 * adapter is replaced on each load rather than told to refresh. The error listener stops the bar
 * and shows a toast.
 */
package solvavio.edus.parents.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import solvavio.edus.parents.R;
import solvavio.edus.parents.adapters.SchoolAdapter;
import solvavio.edus.parents.classes.School;
import solvavio.edus.parents.configurations.AlertDialogs;
import solvavio.edus.parents.configurations.Config;
import solvavio.edus.parents.configurations.VolleyQueue;
import solvavio.edus.parents.configurations.InternetConnection;
import solvavio.edus.parents.configurations.MyContextWrapper;
import solvavio.edus.parents.configurations.Toastes;
import solvavio.edus.parents.configurations.UserDatas;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the schools of the parent's children, fetched from the server on every resume.
 */
public class SchoolActivity extends AppCompatActivity {
    /**
     * This activity itself, set in onCreate and used for the queue, the dialogs and the adapter.
     */
    private Context context;
    private InternetConnection internetConnection;
    private SmoothProgressBar smoothProgressBar;
    /**
     * Kept as a field because onResponse sets the adapter long after onCreate has returned.
     */
    private RecyclerView recyclerView;

    /** Filled by parseNetworkResponse on the worker thread, shown in onResponse afterwards. */
    private List<School> informationList = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        UserDatas.init(base);
        super.attachBaseContext(MyContextWrapper.wrap(base, new Locale(UserDatas.getLanguage())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);
        setTitle(getResources().getString(R.string.chooser_schools));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        internetConnection = new InternetConnection(context);
        smoothProgressBar = findViewById(R.id.smoothProgressBar);
        // The layout manager and animator are set once here; only the adapter changes per load.
        recyclerView = findViewById(R.id.recyclerView);

        // A grid with a span of 1 lays the items out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        // The DefaultItemAnimator animates rows as they are added, removed or moved.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, so the list is fetched again each time the screen
        // returns.
        if (internetConnection.isNetworkAvailable()) {
            try {
                getSchools();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AlertDialogs.InternetConnectionError(context);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish() closes this screen directly when the up arrow is tapped.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void getSchools() throws JSONException {
        // The bar starts before the request; both listeners stop and hide it.
        smoothProgressBar.setVisibility(View.VISIBLE);
        smoothProgressBar.progressiveStart();

        RequestQueue requestQueue = VolleyQueue.get(context);

        JSONObject jsonBody = new JSONObject();
        // The user id from UserDatas is sent here, not a child id as the class-teachers request
        // sends.
        jsonBody.put("id", UserDatas.getID());
        jsonBody.put("lang", UserDatas.getLanguage());

        final String mRequestBody = jsonBody.toString();

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                Config.SCHOOL_INFO,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        smoothProgressBar.progressiveStop();
                        smoothProgressBar.setVisibility(View.GONE);
                        // A new adapter is built on each success. After a non-200 status or a
                        // failed parse, it is built on the previous list, which is empty at first.
                        recyclerView.setAdapter(new SchoolAdapter(informationList, context));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        smoothProgressBar.progressiveStop();
                        smoothProgressBar.setVisibility(View.GONE);
                        // The toast uses the application context instead of this activity.
                        Toastes.slowInternetConnection(getApplicationContext());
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
                // Stays empty if there is no response; otherwise it holds the status, such as
                // "200", logged under the tag "ResponseString".
                String responseString = "";
                if (response != null) {
                    responseString = String.valueOf(response.statusCode);
                    Log.i("ResponseString", responseString);
                }
                // Only a 200 status is parsed; for any other status informationList is left as it
                // was.
                if (response.statusCode == 200) {
                    try {
                        // Decoded with the platform default charset, which is UTF-8 on Android.
                        parseDatas(new String(response.data));
                    } catch (JSONException e) {
                        Toastes.slowInternetConnection(getApplicationContext());
                    }
                }
                // The status text becomes the success value, and onResponse ignores it.
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }
        };

        // 50 000 ms timeout, 0 retries, multiplier 1: one attempt only.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
        requestQueue.add(stringRequest);
    }

    /**
     * Rebuilds informationList from a JSON array of {name, punkt, address, phone, email, web, director}.
     */
    private void parseDatas(String datas) throws JSONException {
        // A body that is not a JSON array throws here, before any school is built.
        JSONArray jsonArray = new JSONArray(datas);
        List<School> schools = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject o = jsonArray.getJSONObject(i);
            // Each of the seven keys is required; one that is missing throws and drops the whole
            // answer.
            schools.add(new School(o.getString("name"), o.getString("punkt"), o.getString("address"),
                    o.getString("phone"), o.getString("email"), o.getString("web"), o.getString("director")));
        }
        // Assigned only after all rows parse, so the list is never left half built.
        informationList = schools;
    }
}
