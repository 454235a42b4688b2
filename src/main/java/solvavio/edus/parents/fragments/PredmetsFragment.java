package solvavio.edus.parents.fragments;

import android.app.Activity;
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
import solvavio.edus.parents.activities.MainActivity;
import solvavio.edus.parents.adapters.PredmetsAdapter;
import solvavio.edus.parents.classes.Teacher;
import solvavio.edus.parents.configurations.AlertDialogs;
import solvavio.edus.parents.configurations.Config;
import solvavio.edus.parents.configurations.InternetConnection;
import solvavio.edus.parents.configurations.Toastes;
import solvavio.edus.parents.configurations.UserDatas;
import solvavio.edus.parents.interfaces.ChoosePredmet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current child's subjects from getPredmets with their teachers and hours, through
 * PredmetsAdapter; a tap reaches the host through ChoosePredmet and opens the study plan.
 */
public class PredmetsFragment extends Fragment {
    private RecyclerView recyclerView;
    private List<Teacher> teacherList = new ArrayList<>();
    private Context con;
    ChoosePredmet choosePredmet;
    public SmoothProgressBar smoothProgressBar;

    public PredmetsFragment() {
    }

    public static PredmetsFragment newInstance() {
        return new PredmetsFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            choosePredmet = (MainActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onButtonPressed");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_predmets, container, false);
        con = getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.predmets_rv);
        smoothProgressBar = (SmoothProgressBar) view.findViewById(R.id.smoothProgressBar);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(con, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (new InternetConnection(con).isNetworkAvailable()) {
            try {
                getPredmets();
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
    public void getPredmets() throws JSONException {
        smoothProgressBar.progressiveStart();
        RequestQueue requestQueue = Volley.newRequestQueue(con);
        JSONObject idObj = new JSONObject();
        idObj.put("child_id", UserDatas.getChildId());
        idObj.put("lang", UserDatas.getLanguage());
        final String mRequestBody = idObj.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.PREDMETS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                smoothProgressBar.progressiveStop();
                recyclerView.setAdapter(new PredmetsAdapter(teacherList, con, choosePredmet));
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

    /**
     * Each object needs "id", "name", "surname", "predmet" and "sagat". PredmetsAdapter shows the
     * avatar slot as the hours, so sagat goes there.
     */
    private void parseDatass(String dat) throws JSONException {
        JSONArray leads = new JSONArray(dat);
        teacherList.clear();
        for (int i = 0; i < leads.length(); i++) {
            JSONObject jsonObject = leads.getJSONObject(i);
            teacherList.add(new Teacher(jsonObject.getString(Config.id), jsonObject.getString(Config.name),
                    jsonObject.getString(Config.surname), "", jsonObject.getString(Config.predmet),
                    jsonObject.getString(Config.sagat), ""));
        }
    }
}
