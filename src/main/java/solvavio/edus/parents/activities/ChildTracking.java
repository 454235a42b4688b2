/*
 * Shows, for the child selected in UserDatas, a list of named entries, each carrying a history of
 * coming flags with times. When the server answers "off", a separate notice layout is shown
 * instead. Each onResume checks the network, and getReads POSTs the parent id, language and child
 * id. parseNetworkResponse, on Volley's worker thread, sets vis and rebuilds informationList. The
 * success listener on the main thread reads both to pick the layout and attach a fresh
 * ReadsAdapter, while the child's avatar and name come from UserDatas rather than from the
 * response.
 */
package solvavio.edus.parents.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import solvavio.edus.parents.R;
import solvavio.edus.parents.adapters.ReadsAdapter;
import solvavio.edus.parents.classes.History;
import solvavio.edus.parents.classes.Reads;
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

public class ChildTracking extends AppCompatActivity {
    Context context;

    InternetConnection internetConnection;

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * not is shown while vis is false, including before any 200 response. have holds the list,
     * avatar and name, and is shown while vis is true.
     */
    RelativeLayout not, have;

    /**
     * parseDatas replaces this list with a new one instead of clearing it. The adapter built in
     * onResponse is given whichever list is current at that moment.
     */
    List<Reads> informationList = new ArrayList<>();
    ReadsAdapter adapter;
    Parcelable recyclerViewState;

    /**
     * Set by parseNetworkResponse: false for a body of "off", and true for any other 200 body,
     * even one that fails to parse. For other statuses it keeps its last value, which is false at
     * first.
     */
    Boolean vis = false;

    ImageView child_avatar;
    TextView child_full_name;

    @Override
    protected void attachBaseContext(Context base) {
        UserDatas.init(base);
        super.attachBaseContext(MyContextWrapper.wrap(base, new Locale(UserDatas.getLanguage())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_tracking);
        setTitle(getResources().getString(R.string.tracking_child));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        recyclerView = findViewById(R.id.recyclerView);
        internetConnection = new InternetConnection(context);
        not = findViewById(R.id.not);
        have = findViewById(R.id.have);

        // A grid with one span lays the entries out in a single column.
        layoutManager = new GridLayoutManager(context, 1);
        layoutManager.onSaveInstanceState();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
        recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);

        child_avatar = findViewById(R.id.child_avatar);
        child_full_name = findViewById(R.id.child_full_name);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(internetConnection.isNetworkAvailable()) {
            try {
                getReads();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AlertDialogs.InternetConnectionError(context);
        }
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
     * The three request values are read from UserDatas at call time, so selecting another child
     * and resuming fetches that child's data.
     */
    public void getReads() throws JSONException {

        RequestQueue requestQueue = VolleyQueue.get(context);

        JSONObject jsonBody = new JSONObject();
        jsonBody.put("id", UserDatas.getID());
        jsonBody.put("lang", UserDatas.getLanguage());
        jsonBody.put("child_id", UserDatas.getChildId());

        final String mRequestBody = jsonBody.toString();

        final StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                Config.TRACKING,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // Volley runs parseNetworkResponse before delivering this callback, so vis
                        // reflects this same response.
                        if(vis) {
                            not.setVisibility(View.GONE);
                            have.setVisibility(View.VISIBLE);

                            // A new adapter is built over the informationList of each successful
                            // response. It shows whatever parseDatas left in the list, which may
                            // be only partly filled if an entry failed to parse.
                            adapter = new ReadsAdapter(informationList, context);
                            recyclerView.setAdapter(adapter);

                            // Picasso loads the stored avatar URL asynchronously into the header
                            // image.
                            Picasso
                                    .get()
                                    .load(UserDatas.getChildAvatar())
                                    .into(child_avatar);

                            child_full_name.setText(UserDatas.getChildName());

                        } else {
                            not.setVisibility(View.VISIBLE);
                            have.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a toast is shown; the list and the layout visibility from the
                        // previous response stay as they were.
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
                String responseString = "";
                if (response != null) {
                    responseString = String.valueOf(response.statusCode);
                    Log.i("ResponseString", responseString);
                }

                // Only a 200 response changes vis or the list. The returned value is the status
                // code as text, which onResponse does not use.
                if(response.statusCode == 200) {
                    String datas = new String(response.data);
                    // The literal "off" skips parsing, so informationList keeps its previous
                    // content while the notice layout is shown.
                    if(datas.equals("off")) {
                        vis = false;
                    } else {
                        vis = true;
                        try {
                            parseDatas(datas);
                        } catch (JSONException e) {
                            // Reached when the body is not a JSON array, because new JSONArray in
                            // parseDatas sits outside its try. vis is still true and the list was
                            // never replaced, so the previous entries are shown.
                            Toastes.slowInternetConnection(getApplicationContext());
                        }
                    }
                }
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }
        };

        // Each attempt may take up to 50000 ms. Because retry rethrows at once, a failure reaches
        // the error listener without a second attempt.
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
     * Both loops insert at index 0, which reverses the server's order: entries A, B, C become C,
     * B, A, and each history is reversed the same way. An error inside an entry stops the loop and
     * opens a response-error dialog, while the entries already added stay in the new list.
     */
    private void parseDatas(String datas) throws JSONException {
            JSONArray jsonArray = new JSONArray(datas);

            try {
                // A new list, so repeated onResume calls do not pile up duplicate entries and the
                // list of the shown adapter is not changed off the main thread.
                informationList = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String name = jsonObject.getString("name");

                    List<History> informationListSub = new ArrayList<>();

                    // getString coerces a JSON array value to its text, so "history" is parsed
                    // here whether it arrives as an array or as a string holding array JSON.
                    JSONArray historyArray = new JSONArray(jsonObject.getString("history"));

                    for (int j = 0; j < historyArray.length(); j++) {
                        History information = new History();
                        JSONObject historyObject = historyArray.getJSONObject(j);

                        information.setComing(historyObject.getBoolean("coming"));
                        information.setTime(historyObject.getString("time"));

                        informationListSub.add(0, information);
                    }

                    Reads reads = new Reads(name, informationListSub);
                    informationList.add(0, reads);
                }
            } catch (JSONException e) {
                AlertDialogs.dialogBox(
                        context,
                        getResources().getString(R.string.response_error_title),
                        getResources().getString(R.string.response_error_body)
                );
            }
    }
}
