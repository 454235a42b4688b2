/*
 * Shows the list of questions and answers. The adapter is bound once in onCreate to questionsList,
 * and that list only changes in place on the main thread. Each resume with a network connection
 * posts {lang} and starts the progress bar. parseNetworkResponse builds the rows into a new list
 * on the worker thread and keeps it in parsed. onResponse then copies parsed into questionsList
 * and tells the adapter to redraw. Both listeners stop and hide the progress bar.
 */
package solvavio.edus.parents.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solvavio.edus.parents.R;
import solvavio.edus.parents.adapters.QuestionAdapter;
import solvavio.edus.parents.classes.Questions;
import solvavio.edus.parents.configurations.AlertDialogs;
import solvavio.edus.parents.configurations.Config;
import solvavio.edus.parents.configurations.VolleyQueue;
import solvavio.edus.parents.configurations.InternetConnection;
import solvavio.edus.parents.configurations.MyContextWrapper;
import solvavio.edus.parents.configurations.Toastes;
import solvavio.edus.parents.configurations.UserDatas;

/** Questions and answers: posts {lang} to Config.QUESTIONS and lists each {title,text} as a Questions. */
public class QuestionActivity extends AppCompatActivity {

    private Context con;
    private InternetConnection internetConnection;
    private SmoothProgressBar smoothProgressBar;
    /**
     * The adapter holds this exact list, so it is cleared and refilled in place, never replaced.
     */
    private final List<Questions> questionsList = new ArrayList<>();
    /**
     * Written at the end of parseNetworkResponse and read by onResponse, which Volley runs
     * afterwards for the same request.
     */
    private List<Questions> parsed = new ArrayList<>();
    private QuestionAdapter adapter;

    @Override
    protected void attachBaseContext(Context base) {
        UserDatas.init(base);
        // UserDatas has to be initialised before its language can pick the locale for this screen.
        super.attachBaseContext(MyContextWrapper.wrap(base, new Locale(UserDatas.getLanguage())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        con = this;
        setTitle(getResources().getString(R.string.faq));
        internetConnection = new InternetConnection(con);
        smoothProgressBar = findViewById(R.id.smoothProgressBar);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // A LinearLayoutManager lays the questions out as one vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(con));
        // The adapter starts on the empty list; onResponse fills it later.
        adapter = new QuestionAdapter(questionsList, con);
        recyclerView.setAdapter(adapter);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The questions are fetched again on every resume that finds a network.
        if (internetConnection.isNetworkAvailable()) {
            try {
                getQuestions();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AlertDialogs.InternetConnectionError(con);
        }
    }

    private void getQuestions() throws JSONException {
        // The bar is shown before the request, and both listeners hide it again.
        smoothProgressBar.setVisibility(View.VISIBLE);
        smoothProgressBar.progressiveStart();
        final String mRequestBody = new JSONObject().put("lang", UserDatas.getLanguage()).toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.QUESTIONS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        smoothProgressBar.progressiveStop();
                        smoothProgressBar.setVisibility(View.GONE);
                        // Clearing before addAll replaces the rows instead of adding to them: 3
                        // old rows and 5 parsed rows leave 5.
                        questionsList.clear();
                        questionsList.addAll(parsed);
                        adapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toastes.slowInternetConnection(con);
                        smoothProgressBar.progressiveStop();
                        smoothProgressBar.setVisibility(View.GONE);
                    }
                }
        ) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // StandardCharsets.UTF_8 throws no checked exception, so no catch is needed here,
                // unlike the other screens.
                return mRequestBody.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Parsed here, on Volley's worker thread, into a new list; onResponse shows it.
                List<Questions> list = new ArrayList<>();
                try {
                    // Any status is parsed here. A body that is not an array leaves the list
                    // empty, which clears the screen. If row 3 of 5 has no "text", the loop stops
                    // there and only rows 1 and 2 are kept.
                    JSONArray jsonArray = new JSONArray(new String(response.data, StandardCharsets.UTF_8));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        list.add(new Questions(jsonObject.getString("title"), jsonObject.getString("text")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Set even after a parse failure, so onResponse shows whatever rows were read.
                parsed = list;
                return Response.success(String.valueOf(response.statusCode), HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // Single attempt with a 50 000 ms timeout and no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
        VolleyQueue.get(con).add(stringRequest);
    }
}
