/*
 * Loads a list of people for the chosen child and shows it, with titleRes, layoutRes, url, row and
 * show as the hooks that subclasses replace. onCreate sets the layout and title and stores the
 * context. Every onResume checks the network and calls getTeachers. That method posts {child_id,
 * lang}. On Volley's worker thread, parseNetworkResponse turns a 200 answer into a new list
 * through row() and stores it in informationList. On the main thread, onResponse then passes that
 * list to show(). The context has to be set in onCreate before onResume needs it, and the Android
 * lifecycle keeps that order.
 */
package solvavio.edus.parents.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import solvavio.edus.parents.R;
import solvavio.edus.parents.adapters.ClassTeacherAdapter;
import solvavio.edus.parents.classes.Teacher;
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
 * The teachers of the chosen child (main menu "eigth"), shown through ClassTeacherAdapter.
 * KuratorActivity and AboutClass are the same screen with their own title, layout, URL, rows and
 * adapter.
 */
public class ClassTeachersActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate; the queue, the adapters and the dialogs all use it.
     */
    Context context;
    InternetConnection internetConnection;

    /** Built by parseNetworkResponse on the worker thread, shown by onResponse afterwards. */
    List<Teacher> informationList = new ArrayList<>();

    /**
     * onCreate and the request only call these hooks, so a subclass changes the title, layout,
     * address, row mapping or view just by overriding them.
     */
    protected int titleRes() {
        return R.string.menu_class_teachers;
    }

    protected int layoutRes() {
        return R.layout.activity_class_teachers;
    }

    protected String url() {
        return Config.TEACHERS_OF_CHILD;
    }

    /** One row of the answer: {id,name,surname,lastname,predmet,avatar}. */
    protected Teacher row(JSONObject o) throws JSONException {
        // A missing key makes getString throw; parseDatas passes that up, so one bad row drops the
        // whole answer and the previous list stays on screen.
        return new Teacher(o.getString("id"), o.getString("name"), o.getString("surname"),
                o.getString("lastname"), o.getString("predmet"), o.getString("avatar"), "");
    }

    protected void show(List<Teacher> list) {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // A grid with a span of 1 lays the items out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        recyclerView.setAdapter(new ClassTeacherAdapter(list, context));
    }

    @Override
    protected void attachBaseContext(Context base) {
        // init has to run before getLanguage, because the saved language is needed here, before
        // onCreate, to wrap the base context in that locale.
        UserDatas.init(base);
        super.attachBaseContext(MyContextWrapper.wrap(base, new Locale(UserDatas.getLanguage())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first because show() later looks up its views with findViewById.
        setContentView(layoutRes());
        setTitle(getResources().getString(titleRes()));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        internetConnection = new InternetConnection(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, so coming back to this screen loads the list again.
        if(internetConnection.isNetworkAvailable()) {
            try {
                getTeachers();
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

    public void getTeachers() throws JSONException {
        RequestQueue requestQueue = VolleyQueue.get(context);

        JSONObject jsonBody = new JSONObject();
        // The child id saved in UserDatas decides whose people the server returns.
        jsonBody.put("child_id", UserDatas.getChildId());
        jsonBody.put("lang", UserDatas.getLanguage());
        final String mRequestBody = jsonBody.toString();

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response string only carries the status code. On a non-200 status or
                        // an answer that can't be parsed, the list from the last good load is
                        // shown again, and at first that list is empty.
                        show(informationList);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error lands here, including the timeout after 50 seconds set
                        // below.
                        Toastes.slowInternetConnection(context);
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
                    // UTF-8 is a charset every Java runtime must support, so the catch branch is
                    // not taken in practice.
                    return mRequestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                    return null;
                }
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Only a 200 answer is parsed; any other status leaves informationList as it was.
                if(response.statusCode == 200) {
                    try {
                        parseDatas(new String(response.data, "utf-8"));
                    } catch (JSONException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // The status is passed on as text, for example "200", and onResponse does not read
                // it.
                return Response.success(String.valueOf(response.statusCode), HttpHeaderParser.parseCacheHeaders(response));
            }
        };

        // A 50 000 ms timeout, 0 retries and a backoff multiplier of 1 mean each request is tried
        // only once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
        requestQueue.add(stringRequest);
    }

    /** The answer's rows into a new list, so the shown one is never changed. */
    private void parseDatas(String datas) throws JSONException {
        // The answer must be a top-level JSON array; anything else throws here before the list is
        // touched.
        JSONArray jsonArray = new JSONArray(datas);
        List<Teacher> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(row(jsonArray.getJSONObject(i)));
        }
        // The new list is swapped in only after every row has parsed, so a failure never leaves
        // the list half filled.
        informationList = list;
    }
}
