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
import com.android.volley.toolbox.Volley;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import solvavio.edus.parents.R;
import solvavio.edus.parents.adapters.AdapterSchedule;
import solvavio.edus.parents.classes.Predmet;
import solvavio.edus.parents.classes.Schedule;
import solvavio.edus.parents.configurations.AlertDialogs;
import solvavio.edus.parents.configurations.Config;
import solvavio.edus.parents.configurations.InternetConnection;
import solvavio.edus.parents.configurations.Toastes;
import solvavio.edus.parents.configurations.UserDatas;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current child's week from scheduleWeek, day by day, through AdapterSchedule.
 */
public class ScheduleFragment extends Fragment {
    private RecyclerView recyclerView;
    private List<Schedule> scheduleList = new ArrayList<>();
    private Context con;
    public SmoothProgressBar smoothProgressBar;

    public ScheduleFragment() {
    }

    public static ScheduleFragment newInstance() {
        return new ScheduleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule, container, false);
        con = getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.schedule_rv);
        smoothProgressBar = (SmoothProgressBar) view.findViewById(R.id.smoothProgressBar);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(con, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (new InternetConnection(con).isNetworkAvailable()) {
            try {
                getSchedule();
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
     * Posts {"child_id", "lang"}; the list is filled on Volley's worker thread before onResponse.
     */
    public void getSchedule() throws JSONException {
        smoothProgressBar.progressiveStart();
        RequestQueue requestQueue = Volley.newRequestQueue(con);
        JSONObject idObj = new JSONObject();
        idObj.put("child_id", UserDatas.getChildId());
        idObj.put("lang", UserDatas.getLanguage());
        final String mRequestBody = idObj.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.SCHEDULE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                smoothProgressBar.progressiveStop();
                recyclerView.setAdapter(new AdapterSchedule(scheduleList, con));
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

    /** Each object needs "day_name" and "predmets", lessons with the six fields of Predmet. */
    private void parseDatass(String dat) throws JSONException {
        JSONArray leads = new JSONArray(dat);
        scheduleList.clear();
        for (int i = 0; i < leads.length(); i++) {
            JSONObject jsonObject = leads.getJSONObject(i);
            JSONArray lessons = jsonObject.getJSONArray(Config.predmets);
            List<Predmet> predmets = new ArrayList<>();
            for (int j = 0; j < lessons.length(); j++) {
                JSONObject l = lessons.getJSONObject(j);
                predmets.add(new Predmet(l.getString(Config.id_lesson), l.getString(Config.start), l.getString(Config.end),
                        l.getString(Config.predmet_name), l.getString(Config.surname), l.getString(Config.name)));
            }
            scheduleList.add(new Schedule(jsonObject.getString(Config.day_name), predmets));
        }
    }
}
