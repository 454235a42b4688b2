/*
 * Lists the child's teachers for the messaging screen. onCreateView only sets up the views.
 * onResume runs after it each time the fragment comes to the front, checks the network and calls
 * getAllTeachers, so the list is fetched again on every return. getAllTeachers POSTs the language,
 * child id and parent id. parseNetworkResponse builds a new teacherList from the JSON array off
 * the main thread, and the main-thread listener wraps it in a MessageAdapter together with the
 * activity cast in onAttach.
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
import solvavio.edus.parents.activities.MainActivity;
import solvavio.edus.parents.adapters.MessageAdapter;
import solvavio.edus.parents.classes.Teacher;
import solvavio.edus.parents.configurations.Config;
import solvavio.edus.parents.configurations.VolleyQueue;
import solvavio.edus.parents.configurations.AlertDialogs;
import solvavio.edus.parents.configurations.InternetConnection;
import solvavio.edus.parents.configurations.UserDatas;
import solvavio.edus.parents.interfaces.ChoosePredmet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment {
    /**
     * Static, so the adapter is set on whichever view the latest onCreateView of any instance
     * stored.
     */
    public static RecyclerView recyclerView;
    /**
     * An instance list, replaced by parseDatass with a new one only after a body parses as a JSON
     * array, so the list of the adapter on screen is not changed off the main thread.
     */
    List<Teacher> teacherList=new ArrayList<>();
    Context con;
    private RecyclerView.LayoutManager layoutManager;
    private Parcelable recyclerViewState;
    public SmoothProgressBar smoothProgressBar;
    InternetConnection internetConnection;
    MessageAdapter adapter;
    ChoosePredmet choosePredmet;
    public MessageFragment() {
    }
    public static MessageFragment newInstance() {
        return new MessageFragment();
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity is cast to MainActivity and kept as the ChoosePredmet passed to
            // the adapter; a host of another class makes the cast fail, and it is rethrown with
            // the host's name in the message.
            choosePredmet = (MainActivity) getActivity();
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
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        con = this.getContext();
        internetConnection=new InternetConnection(con);
        recyclerView = view.findViewById(R.id.message_rv);
        smoothProgressBar=view.findViewById(R.id.smoothProgressBar);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this.getContext(), 1);
        layoutManager.onSaveInstanceState();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
        recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading starts here rather than in onCreateView, so the progress bar and list found
        // there already exist when the request begins.
        if (internetConnection.isNetworkAvailable()) {
            try {
                getAllTeachers();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            smoothProgressBar.progressiveStop();
            AlertDialogs.InternetConnectionError(con);
        }
    }

    public void getAllTeachers() throws JSONException {
        smoothProgressBar.progressiveStart();
        RequestQueue requestQueue = VolleyQueue.get(getContext());
        JSONObject idObj = new JSONObject();
        idObj.put("lang", UserDatas.getLanguage());
        idObj.put("child_id", UserDatas.getChildId());
        // Unlike the criteria screens, this body also carries the parent id.
        idObj.put("parent_id", UserDatas.getID());
        final String mRequestBody = idObj.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.TEACHERS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // teacherList is read when the reply is delivered, after parsing has replaced it,
                // so the adapter gets this reply's teachers or, if the body was not an array, the
                // last loaded ones.
                smoothProgressBar.progressiveStop();
                adapter = new MessageAdapter(teacherList, con,choosePredmet);
                recyclerView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures only stop the bar: no dialog is shown and the adapter already on screen
                // stays.
                smoothProgressBar.progressiveStop();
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
                // A non-200 reply skips parsing but still returns success, so the adapter is
                // rebuilt over the current list.
                if(response.statusCode == 200){
                    String dat=new String(response.data);
                    try {
                        parseDatass(dat);
                    } catch (JSONException e) {
                        // The exception is not rethrown and no error is returned, so a malformed
                        // body still reaches onResponse.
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
    private void parseDatass(String dat) throws JSONException {
        // A body that is not an array throws here, before the new list, so the teachers from the
        // last successful load stay.
        JSONArray jsonArray = new JSONArray(dat);
        teacherList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Each element needs all seven keys: id, name, surname, lastname, predmet, avatar
                // and message.
                Teacher teacher = new Teacher(jsonObject.getString("id"), jsonObject.getString("name"),jsonObject.getString("surname"),jsonObject.getString("lastname"),jsonObject.getString("predmet"),
                        jsonObject.getString("avatar"),jsonObject.getString("message"));
                teacherList.add(teacher);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }
}
