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
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import solvavio.edus.parents.R;
import solvavio.edus.parents.adapters.DnevnikAdapter;
import solvavio.edus.parents.classes.Dnevnik;
import solvavio.edus.parents.configurations.AlertDialogs;
import solvavio.edus.parents.configurations.Config;
import solvavio.edus.parents.configurations.InternetConnection;
import solvavio.edus.parents.configurations.Toastes;
import solvavio.edus.parents.configurations.UserDatas;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current child's lessons of one day from dnevnik, through DnevnikAdapter, which gets the
 * same date for its dnevnikInfo dialog. The date "0" stands for today.
 */
public class DnevnikFragment extends Fragment {
    private RecyclerView recyclerView;
    private List<Dnevnik> dnevnikList = new ArrayList<>();
    private Context con;
    private String date;
    public SmoothProgressBar smoothProgressBar;

    public DnevnikFragment() {
    }

    public static DnevnikFragment newInstance(String date) {
        DnevnikFragment fragment = new DnevnikFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dnevnik, container, false);
        con = getContext();
        date = getArguments().getString("date");
        if ("0".equals(date)) {
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        }
        ((TextView) view.findViewById(R.id.dnevnik_date)).setText(date);
        recyclerView = (RecyclerView) view.findViewById(R.id.dnevnik_rv);
        smoothProgressBar = (SmoothProgressBar) view.findViewById(R.id.smoothProgressBar);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(con, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (new InternetConnection(con).isNetworkAvailable()) {
            try {
                getDnevnik();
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
     * Posts {"id", "date", "lang"}; the list is filled on Volley's worker thread before onResponse.
     */
    public void getDnevnik() throws JSONException {
        smoothProgressBar.progressiveStart();
        RequestQueue requestQueue = Volley.newRequestQueue(con);
        JSONObject idObj = new JSONObject();
        idObj.put("id", UserDatas.getChildId());
        idObj.put("date", date);
        idObj.put("lang", UserDatas.getLanguage());
        final String mRequestBody = idObj.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.DNEVNIK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                smoothProgressBar.progressiveStop();
                recyclerView.setAdapter(new DnevnikAdapter(dnevnikList, con, date));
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
                    return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                    return null;
                }
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String responseString = String.valueOf(response.statusCode);
                Log.i("ResponseString", responseString);
                if (response.statusCode == 200) {
                    try {
                        parseDatass(new String(response.data));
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

    /** Each object needs "id", "count", "predmet_name", "tema" and "mark". */
    private void parseDatass(String dat) throws JSONException {
        JSONArray leads = new JSONArray(dat);
        dnevnikList.clear();
        for (int i = 0; i < leads.length(); i++) {
            JSONObject jsonObject = leads.getJSONObject(i);
            Dnevnik lead = new Dnevnik();
            lead.setId(jsonObject.getString(Config.id));
            lead.setCounter(jsonObject.getString(Config.count));
            lead.setPredmet_name(jsonObject.getString(Config.predmet_name));
            lead.setTema(jsonObject.getString(Config.tema));
            lead.setMark(jsonObject.getString(Config.mark));
            dnevnikList.add(lead);
        }
    }
}
