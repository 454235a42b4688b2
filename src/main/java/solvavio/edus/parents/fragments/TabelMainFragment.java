/*
 * A base list screen. onCreateView inflates layoutRes(), and when the network is up getList posts
 * body() to url() through the shared Volley queue. On a 200 answer, parseNetworkResponse hands the
 * JSON array to adapter(), and onResponse then sets that adapter on the list on the main thread.
 * Subclasses change the screen by overriding layoutRes, url, body and adapter; the default
 * versions build the report card.
 */
package solvavio.edus.parents.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.AuthFailureError;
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

import solvavio.edus.parents.R;
import solvavio.edus.parents.adapters.TabelAdapter;
import solvavio.edus.parents.classes.PredmetTabel;
import solvavio.edus.parents.configurations.AlertDialogs;
import solvavio.edus.parents.configurations.Config;
import solvavio.edus.parents.configurations.VolleyQueue;
import solvavio.edus.parents.configurations.InternetConnection;
import solvavio.edus.parents.configurations.Toastes;
import solvavio.edus.parents.configurations.UserDatas;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current child's report card from tabel: per subject its teacher, seven headers and seven
 * marks, through TabelAdapter. ScheduleFragment, PredmetsFragment and DnevnikFragment are the same
 * list with their own URL, body, rows and adapter.
 */
public class TabelMainFragment extends Fragment {
    private RecyclerView recyclerView;
    /** Built by parseNetworkResponse on the worker thread, shown by onResponse afterwards. */
    private RecyclerView.Adapter adapter;
    /**
     * Set in onCreateView, so subclass hooks that read it, such as adapter(), must run after that.
     */
    protected Context con;
    public SmoothProgressBar smoothProgressBar;

    public TabelMainFragment() {
    }

    public static TabelMainFragment newInstance() {
        return new TabelMainFragment();
    }

    protected int layoutRes() {
        return R.layout.fragment_tabel;
    }

    protected String url() {
        return Config.TABEL;
    }

    /**
     * The default body holds the child id and language; DnevnikFragment replaces it to add the
     * date.
     */
    protected JSONObject body() throws JSONException {
        JSONObject idObj = new JSONObject();
        idObj.put("child_id", UserDatas.getChildId());
        idObj.put("lang", UserDatas.getLanguage());
        return idObj;
    }

    /** Each object needs "predmet_name", "name" (the teacher), "header" and "marks" (seven each). */
    protected RecyclerView.Adapter adapter(JSONArray jsonArray) throws JSONException {
        List<PredmetTabel> tabelList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // PredmetTabel takes the teacher name and subject name, then marks before headers.
            tabelList.add(new PredmetTabel(jsonObject.getString(Config.name), jsonObject.getString(Config.predmet_name),
                    strings(jsonObject.getJSONArray(Config.marks)), strings(jsonObject.getJSONArray(Config.header))));
        }
        return new TabelAdapter(tabelList, con);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // layoutRes() is called here, so any layout an override returns must contain the
        // recyclerView and smoothProgressBar ids.
        View view = inflater.inflate(layoutRes(), container, false);
        con = getContext();
        recyclerView = view.findViewById(R.id.recyclerView);
        smoothProgressBar = view.findViewById(R.id.smoothProgressBar);
        // Tells RecyclerView that content changes do not alter its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(con, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Checked once per view creation; with no network the bar is stopped and nothing is
        // requested.
        if (new InternetConnection(con).isNetworkAvailable()) {
            try {
                getList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            smoothProgressBar.progressiveStop();
            AlertDialogs.InternetConnectionError(con);
        }
        return view;
    }

    /**
     * Posts body() to url(); the adapter is built on Volley's worker thread before onResponse.
     */
    public void getList() throws JSONException {
        smoothProgressBar.progressiveStart();
        RequestQueue requestQueue = VolleyQueue.get(con);
        // body() is serialised once here, and the request keeps this string.
        final String mRequestBody = body().toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                smoothProgressBar.progressiveStop();
                // adapter stays null until a first parse succeeds, and a failed parse leaves the
                // last adapter on screen.
                if (adapter != null) {
                    recyclerView.setAdapter(adapter);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                smoothProgressBar.progressiveStop();
                Toastes.slowInternetConnection(con);
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Encoded as UTF-8 to match the declared content type.
                    return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                    return null;
                }
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The success value is the status code as text, not the body. onResponse only uses
                // the adapter built as a side effect.
                String responseString = String.valueOf(response.statusCode);
                Log.i("ResponseString", responseString);
                // Any other status skips parsing, so the previous adapter, or none, is shown.
                if (response.statusCode == 200) {
                    try {
                        // The answer must be one top-level array. An object or plain text throws
                        // here and is only logged.
                        adapter = adapter(new JSONArray(new String(response.data)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Copies a JSON array's values into strings in the same order, with numbers converted by
     * getString.
     */
    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }
}
