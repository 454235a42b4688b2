/*
 * Shows the assessment criteria and marks of one subject for the child. newInstance stores an item
 * id, the teacher's name and the subject in static fields; onCreateView shows the last two in the
 * header and getKriterial sends the id with the language and child id. parseDatas turns the POST
 * reply into a list of Kriterial on Volley's worker thread, each entry holding So rows and Mark
 * rows. The main-thread listener then wraps that list in a KriterialIntoAdapter. A tap on the
 * header calls backToKriterial on the activity cast in onAttach.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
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
import java.util.ArrayList;
import java.util.List;

import solvavio.edus.parents.R;
import solvavio.edus.parents.activities.MainActivity;
import solvavio.edus.parents.adapters.KriterialIntoAdapter;
import solvavio.edus.parents.classes.Kriterial;
import solvavio.edus.parents.classes.Mark;
import solvavio.edus.parents.classes.So;
import solvavio.edus.parents.configurations.Config;
import solvavio.edus.parents.configurations.VolleyQueue;
import solvavio.edus.parents.configurations.AlertDialogs;
import solvavio.edus.parents.configurations.InternetConnection;
import solvavio.edus.parents.configurations.UserDatas;
import solvavio.edus.parents.interfaces.ChoosePredmet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KriterialIntoFragment extends Fragment {
    public static RecyclerView recyclerView;
    private KriterialIntoAdapter adapter;
    /**
     * One list per instance; parseDatas clears and refills it, and each successful load wraps this
     * same list in a new adapter.
     */
    public List<Kriterial> informationList = new ArrayList<>();
    public static Context con;
    private RecyclerView.LayoutManager layoutManager;
    private Parcelable recyclerViewState;
    private InternetConnection internetConnection;
    private TextView teacher_full_name;
    private TextView teacher_predmet;
    private RelativeLayout shapka;
    /**
     * These three are static so that values set in newInstance reach onCreateView and
     * getKriterial; each newInstance call overwrites them for every instance, including one the
     * system recreates.
     */
    static String teacher_fullname="";
    static String predmet="";
    static String id="";
    ChoosePredmet choosePredmet;
    public SmoothProgressBar smoothProgressBar;
    public static KriterialIntoFragment newInstance(String id,String teacher_fullname,String predmet) {
        KriterialIntoFragment.id = id;
        KriterialIntoFragment.teacher_fullname = teacher_fullname;
        KriterialIntoFragment.predmet = predmet;
        return new KriterialIntoFragment();
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity is cast to MainActivity and kept as ChoosePredmet for the header's
            // back action; a host of another class makes the cast fail, and it is rethrown with
            // the host's name in the message.
            choosePredmet = (MainActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onButtonPressed");
        }
    }
    public KriterialIntoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kriterial_into, container, false);
        con = this.getContext();
        recyclerView = view.findViewById(R.id.kriterial_into_rv);
        shapka = view.findViewById(R.id.shapka);
        teacher_full_name=view.findViewById(R.id.teacher_full_name);
        teacher_predmet=view.findViewById(R.id.teacher_predmet);
        smoothProgressBar=view.findViewById(R.id.smoothProgressBar);
        // The header texts come from the static fields, so they show whatever the last newInstance
        // call stored.
        teacher_full_name.setText(teacher_fullname);
        teacher_predmet.setText(predmet);

        internetConnection = new InternetConnection(con);

        layoutManager = new GridLayoutManager(this.getContext(), 1);
        layoutManager.onSaveInstanceState();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
        recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        smoothProgressBar.progressiveStop();

        // Without a network no request is queued and no adapter is set, so the list area stays
        // empty while the header still shows the teacher and subject.
        if (internetConnection.isNetworkAvailable()) {
            try {
                getKriterial();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            smoothProgressBar.progressiveStop();
            AlertDialogs.InternetConnectionError(con);
        }

        // A tap on the header bar asks the activity to go back to the subject list.
        shapka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePredmet.backToKriterial();
            }
        });
        return view;
    }
    public void getKriterial() throws JSONException {
        smoothProgressBar.progressiveStart();
        RequestQueue requestQueue = VolleyQueue.get(getContext());
        JSONObject idObj = new JSONObject();
        // The request body is a JSON object with the id from newInstance plus the lang and
        // child_id read from UserDatas at call time.
        idObj.put("id", id);
        idObj.put("lang", UserDatas.getLanguage());
        idObj.put("child_id", UserDatas.getChildId());
        final String mRequestBody=idObj.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.KRITERIAL_MARKS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                smoothProgressBar.progressiveStop();
                // Runs on the main thread only after parseNetworkResponse returned success, so
                // informationList already holds the parsed blocks.
                adapter = new KriterialIntoAdapter(informationList, con);
                recyclerView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors, timeouts and ParseErrors all end here: the error is logged, the
                // bar stops, and whatever adapter was set before stays.
                Log.e("errorResponse",error.toString());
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
                // A non-200 reply skips parsing but still returns success, so the list keeps what
                // it held before, which is empty on a first load.
                if(response.statusCode == 200){
                    String dat=new String(response.data);
                    try {
                        parseDatas(dat);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The ParseError is delivered to the error listener instead of onResponse.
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
        // Volley reads the timeout in milliseconds, so each attempt may wait up to 50 seconds;
        // retry rethrows the error at once, so no second attempt is made, whatever retry count the
        // policy reports.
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
     * Expects a JSON array of blocks, each with name, num_soch, num_sor, so, formative_point and
     * mark; a body that is not an array throws before the list is cleared, so the earlier entries
     * stay.
     */
    private void parseDatas(String dat) throws JSONException {
        JSONArray jsonArray = new JSONArray(dat);
        System.out.println("first one");
        try {
            informationList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                System.out.println(jsonObject);

                String name = jsonObject.getString("name");
                String num_soch = jsonObject.getString("num_soch");
                String num_sor = jsonObject.getString("num_sor");
                List<So> so_list = new ArrayList<>();
                so_list.clear();
                // Read with getString and parsed again, which works whether so arrives as a nested
                // array or as a string of array text, since getString returns a nested array's
                // text.
                JSONArray so = new JSONArray(jsonObject.getString("so"));
                for (int j = 0; j < so.length(); j++) {
                    JSONObject so_object = so.getJSONObject(j);
                    so_list.add(new So(so_object.getString("name"),so_object.getString("max"),
                            so_object.getString("mark"),so_object.getString("percent")));
                }

                // formative_point is added as the last So, its max_possible and current taking the
                // max and mark places; two so entries thus give three rows.
                JSONObject soch_j = new JSONObject(jsonObject.getString("formative_point"));
                So soch = new So(soch_j.getString("name"),soch_j.getString("max_possible"),
                        soch_j.getString("current"),soch_j.getString("percent"));
                so_list.add(soch);

                List<Mark> mark_list = new ArrayList<>();
                mark_list.clear();
                System.out.println(jsonObject.getString("mark"));
                JSONArray marks = new JSONArray(jsonObject.getString("mark"));
                for (int k = 0; k < marks.length(); k++) {
                    JSONObject mark_m = marks.getJSONObject(k);
                    // Each mark entry supplies a name and a value.
                    mark_list.add(new Mark(mark_m.getString("name"),mark_m.getString("value")));
                }
                Kriterial kriterial = new Kriterial(name,num_soch,num_sor,so_list,mark_list);
                informationList.add(kriterial);
            }
        } catch (JSONException je) {
            je.printStackTrace();
            // The error is rethrown, so one bad block turns the whole reply into a ParseError;
            // blocks parsed before it stay in informationList, but no new adapter is set.
            throw je;
        }
    }
}
