/*
 * Loads the child's subjects from the server and shows them as a one-column list. onCreateView
 * sets up the views and, when the network check passes, calls getPredmets, which clears the shared
 * list, starts the progress bar and queues a JSON POST. Volley runs parseNetworkResponse off the
 * main thread, where it fills informationList or sets the empty flag. Only after that does the
 * main-thread listener build a KriterialAdapter over that list, passing it the activity cast in
 * onAttach. recyclerView, informationList and con are static, so every instance reads and writes
 * the same ones.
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
import android.widget.Toast;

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

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import solvavio.edus.parents.R;
import solvavio.edus.parents.activities.MainActivity;
import solvavio.edus.parents.adapters.KriterialAdapter;
import solvavio.edus.parents.classes.Teacher;
import solvavio.edus.parents.configurations.Config;
import solvavio.edus.parents.configurations.Toastes;
import solvavio.edus.parents.configurations.VolleyQueue;
import solvavio.edus.parents.configurations.AlertDialogs;
import solvavio.edus.parents.configurations.InternetConnection;
import solvavio.edus.parents.configurations.UserDatas;
import solvavio.edus.parents.interfaces.ChoosePredmet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KriterialFragment extends Fragment {
    public static RecyclerView recyclerView;
    private KriterialAdapter adapter;
    /**
     * Static, so whichever instance last ran getPredmets clears and refills it, and each new
     * adapter is handed this same list object.
     */
    public static List<Teacher> informationList = new ArrayList<>();
    public static Context con;
    private RecyclerView.LayoutManager layoutManager;
    private Parcelable recyclerViewState;
    private InternetConnection internetConnection;

    /**
     * Set in parseNetworkResponse when the body is exactly the text empty, and read in onResponse
     * to show the no-subjects toast; getPredmets resets it before each request.
     */
    private Boolean empty=false;
    public SmoothProgressBar smoothProgressBar;

    ChoosePredmet choosePredmet;
    public static KriterialFragment newInstance() {
        return new KriterialFragment();
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity is cast to MainActivity and kept as the ChoosePredmet passed to
            // the adapter; a host of another class makes the cast fail, and the exception is
            // rethrown with the host's name in its message.
            choosePredmet = (MainActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onButtonPressed");
        }
    }
    public KriterialFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kriterial, container, false);
        con = this.getContext();
        internetConnection = new InternetConnection(con);
        recyclerView = view.findViewById(R.id.kriterial_predmets_rv);
        smoothProgressBar=view.findViewById(R.id.smoothProgressBar);

        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this.getContext(), 1);
        layoutManager.onSaveInstanceState();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
        recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);

        // With no network no request is made, so no adapter is set on this new view; a
        // JSONException while building the body stops the progress bar instead.
        if (internetConnection.isNetworkAvailable()) {
            try {
                getPredmets();
            } catch (JSONException e) {
                smoothProgressBar.progressiveStop();
                e.printStackTrace();
            }
        }else{
            AlertDialogs.InternetConnectionError(con);
        }

        return view;
    }
    public void getPredmets() throws JSONException {
        // Both resets come before the request, so the reply to this call starts from no subjects
        // and no empty flag.
        empty=false;
        informationList.clear();
        smoothProgressBar.progressiveStart();
        // Every call uses the app's one request queue.
        RequestQueue requestQueue = VolleyQueue.get(getContext());
        JSONObject idObj = new JSONObject();
        idObj.put("lang", UserDatas.getLanguage());
        idObj.put("child_id", UserDatas.getChildId());
        final String mRequestBody = idObj.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.KRITERIAL_PREDMETS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Runs on the main thread after parseNetworkResponse returned success, so the list
                // is already filled or the flag already set; in the empty case an adapter over the
                // empty list is still set after the toast.
                if(empty){
                    Toast.makeText(con, con.getResources().getString(R.string.kriterial_predmets_empty), Toast.LENGTH_SHORT).show();
                }
                smoothProgressBar.progressiveStop();
                adapter = new KriterialAdapter(informationList, con,choosePredmet);
                recyclerView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the progress bar is stopped and the toast shown. The list stays
                // cleared and no adapter is set.
                smoothProgressBar.progressiveStop();
                Toastes.slowInternetConnection(con);
            }
        }){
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
                    Log.i("ResponseString",responseString);
                    // can get more details such as response.headers
                }
                // Only a 200 body is read; any other status still returns success, so the listener
                // sets an adapter over the list cleared in getPredmets.
                if(response.statusCode == 200){
                    String dat=new String(response.data);
                    try {
                        // The exact text empty marks a child with no subjects; any other body must
                        // parse as a JSON array.
                        if(dat.equals("empty")){
                            empty=true;
                        }else {
                            parseDatass(dat);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is neither the text empty nor a JSON array becomes a
                        // ParseError, which Volley hands to the error listener instead of
                        // onResponse.
                        return Response.error(new ParseError(e));
                    }
                }
                // The delivered result is only the status code as text; the listener ignores it
                // and reads informationList.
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
     * Each array element needs id, name, surname and predmet, and the Teacher gets empty strings
     * in its other three places; a two-element array adds two teachers in array order.
     */
    private void parseDatass(String dat) throws JSONException {
        JSONArray jsonArray = new JSONArray(dat);
        informationList.clear();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Teacher teacher = new Teacher(jsonObject.getString("id"), jsonObject.getString("name"),jsonObject.getString("surname"),"",jsonObject.getString("predmet"),
                        "","");
                informationList.add(teacher);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }
}
