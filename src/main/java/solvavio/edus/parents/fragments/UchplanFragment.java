/*
 * Shows a header with a teacher's avatar, full_name and predmet above a one-column list of UchPlan
 * rows loaded from the server. newInstance stores its arguments in static fields, and onCreateView
 * fills the header from them and calls getUchPlans, which POSTs the stored id as JSON. Volley runs
 * parseNetworkResponse on a worker thread, where parseDatass rebuilds the static informationList.
 * onResponse then runs on the main thread and wraps that list in a new UchPlanAdapter. Taps on the
 * header go to the host activity through ChoosePredmet.
 */
package solvavio.edus.parents.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import solvavio.edus.parents.R;
import solvavio.edus.parents.activities.MainActivity;
import solvavio.edus.parents.adapters.UchPlanAdapter;
import solvavio.edus.parents.classes.UchPlan;
import solvavio.edus.parents.configurations.Config;
import solvavio.edus.parents.configurations.VolleyQueue;
import solvavio.edus.parents.configurations.AlertDialogs;
import solvavio.edus.parents.configurations.InternetConnection;
import solvavio.edus.parents.interfaces.ChoosePredmet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UchplanFragment extends Fragment {
    private UchPlanAdapter adapter;
    /**
     * Set in onCreateView and read later by the response listener when it builds the adapter;
     * being static, it holds the context of the most recently created view.
     */
    public static Context con;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Static, so it points to the list view of the last onCreateView, and onResponse attaches the
     * adapter to whichever view that is when the response arrives.
     */
    public static RecyclerView recyclerView;
    private Parcelable recyclerViewState;
    /**
     * Replaced, not cleared, on each successful parse, and onResponse builds a new adapter over
     * whatever list this field then holds.
     */
    public static List<UchPlan> informationList = new ArrayList<>();
    private InternetConnection internetConnection;
    /**
     * Written by newInstance and shared by every instance: id goes into the request body, while
     * avatar, full_name and predmet fill the header.
     */
    static String id,full_name,predmet,avatar,classes_and_group;
    public SmoothProgressBar smoothProgressBar;
    TextView teacher_full_name,teacher_predmet;
    ImageView teacher_avatar;
    private RelativeLayout shapka;
    ChoosePredmet choosePredmet;
    public UchplanFragment() {
        // Required empty public constructor
    }
    /**
     * Stores the values in the static fields instead of in fragment arguments, so it must be
     * called before the view is created, and a later call changes what every instance of this
     * fragment reads.
     */
    public static UchplanFragment newInstance(String id,String full_name,String predmet,String avatar,String classes_and_group)
    {
        UchplanFragment.id=id;
        UchplanFragment.full_name=full_name;
        UchplanFragment.predmet=predmet;
        UchplanFragment.avatar=avatar;
        UchplanFragment.classes_and_group=classes_and_group;
       return new UchplanFragment();
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            choosePredmet=(MainActivity)getActivity();

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onButtonPressed");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_uch_plan, container, false);
        teacher_avatar=v.findViewById(R.id.teacher_avatar);
        teacher_full_name=v.findViewById(R.id.teacher_full_name);
        teacher_predmet=v.findViewById(R.id.teacher_predmet);
        shapka=v.findViewById(R.id.shapka);
        Picasso.get().load(avatar).into(teacher_avatar);
        teacher_full_name.setText(full_name);
        teacher_predmet.setText(predmet);
        // Assigned before the request starts because onResponse later builds the adapter with con.
        con=getContext();
        internetConnection=new InternetConnection(con);
        recyclerView = v.findViewById(R.id.uch_plan_rv);
        smoothProgressBar = v.findViewById(R.id.smoothProgressBar);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getContext(), 1);
        layoutManager.onSaveInstanceState();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
        recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        // Without a connection only the error dialog is shown; no request is made and no adapter
        // is attached, so the list shows nothing.
        if (internetConnection.isNetworkAvailable()) {
            try {
                getUchPlans();
            } catch (JSONException e) {
                // Reached only if building the JSON body throws after getUchPlans has started the
                // progress bar, so the bar is stopped here.
                smoothProgressBar.progressiveStop();
                e.printStackTrace();
            }
        } else {
            AlertDialogs.InternetConnectionError(con);
        }
        shapka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePredmet.predmets();
            }
        });
        return v;
    }
    /**
     * Starts the progress bar and queues a POST to Config.UCH_PLAN; the bar stops in whichever
     * listener Volley calls, and the list is filled in parseNetworkResponse before onResponse
     * runs.
     */
    public void getUchPlans() throws JSONException {
        smoothProgressBar.progressiveStart();
        RequestQueue requestQueue= VolleyQueue.get(getContext());
        JSONObject jsonBody = new JSONObject();
        // For id "42" the body is {"id":"42"}; a null id removes the key, giving {}.
        jsonBody.put("id",id);
        final String mRequestBody = jsonBody.toString();
        String URL = Config.UCH_PLAN;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                smoothProgressBar.progressiveStop();
            // The delivered string is ignored, and a fresh adapter is built over the current
            // informationList on every successful response.
            adapter = new UchPlanAdapter(informationList, con);
            recyclerView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed or unparsable response only stops the progress bar; the adapter and
                // list on screen are left as they were.
                smoothProgressBar.progressiveStop();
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
                String responseString="";
                if (response != null) {
                    // The value delivered to onResponse is just the status code as text, for
                    // example "200", not the body.
                    responseString = String.valueOf(response.statusCode);
                    Log.i("ResponseString",responseString);
                }
                // Only a 200 body is parsed; any other status that Volley treats as success is
                // delivered without touching informationList.
                if(response.statusCode==200)
                {
                    // Decodes with the platform default charset, which is UTF-8 on Android, not
                    // with the charset named in the response headers.
                    final String str = new String(response.data);
                    try {
                        // A body that is not a JSON array is logged here and goes to the error
                        // listener, and the list keeps its earlier contents.
                        parseDatass(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return Response.error(new ParseError(e));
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
     * Rebuilds informationList with one UchPlan per array element, from "tema", "homework" and
     * "sagat". The list is replaced by a new one only after the array parses, so the list of an
     * adapter on screen is not changed off the main thread. If an element lacks a key, the
     * loop stops and the items before it stay.
     */
    private void parseDatass(String result) throws JSONException {
        JSONArray jsonArray = new JSONArray(result);
        informationList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject  =  jsonArray.getJSONObject(i);

                // getString also turns numbers into text, so {"tema":"A","homework":"B","sagat":2}
                // becomes UchPlan("A","B","2").
                UchPlan uchPlan  = new UchPlan(jsonObject.getString("tema"),
                        jsonObject.getString("homework"),jsonObject.getString("sagat"));

                informationList.add(uchPlan);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
