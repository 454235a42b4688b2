package solvavio.edus.parents.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solvavio.edus.parents.R;
import solvavio.edus.parents.configurations.AlertDialogs;
import solvavio.edus.parents.configurations.Config;
import solvavio.edus.parents.configurations.InternetConnection;
import solvavio.edus.parents.configurations.MyContextWrapper;
import solvavio.edus.parents.configurations.Toastes;
import solvavio.edus.parents.configurations.UserDatas;

/**
 * How to register: posts {lang} to Config.REGISTER and shows the answer's title and text on the
 * AboutSystem layout, as AboutSystem does (the last element of the array is shown).
 * AboutDeveloper is the same screen with its own title, URL and body.
 */
public class HowToRegister extends AppCompatActivity {

    private Context con;
    private InternetConnection internetConnection;
    private SmoothProgressBar smoothProgressBar;
    private TextView title, desc;
    private String titles = "", descs = "";

    protected int titleRes() {
        return R.string.menu_how_to_register;
    }

    protected String url() {
        return Config.REGISTER;
    }

    protected JSONObject body() throws JSONException {
        return new JSONObject().put("lang", UserDatas.getLanguage());
    }

    @Override
    protected void attachBaseContext(Context base) {
        UserDatas.init(base);
        super.attachBaseContext(MyContextWrapper.wrap(base, new Locale(UserDatas.getLanguage())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_system);
        con = this;
        setTitle(getResources().getString(titleRes()));
        internetConnection = new InternetConnection(con);
        title = findViewById(R.id.title);
        desc = findViewById(R.id.desc);
        smoothProgressBar = findViewById(R.id.smoothProgressBar);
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
        if (internetConnection.isNetworkAvailable()) {
            try {
                getText();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AlertDialogs.InternetConnectionError(con);
        }
    }

    private void getText() throws JSONException {
        smoothProgressBar.setVisibility(View.VISIBLE);
        smoothProgressBar.progressiveStart();
        final String mRequestBody = body().toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        smoothProgressBar.progressiveStop();
                        smoothProgressBar.setVisibility(View.GONE);
                        title.setVisibility(View.VISIBLE);
                        desc.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            title.setText(Html.fromHtml(titles, Html.FROM_HTML_MODE_COMPACT));
                            desc.setText(Html.fromHtml(descs, Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            title.setText(Html.fromHtml(titles));
                            desc.setText(Html.fromHtml(descs));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toastes.slowInternetConnection(con);
                        smoothProgressBar.progressiveStop();
                        smoothProgressBar.setVisibility(View.GONE);
                        title.setVisibility(View.GONE);
                        desc.setVisibility(View.GONE);
                    }
                }
        ) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return mRequestBody.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Parsed here, on Volley's worker thread; onResponse only shows the result.
                try {
                    JSONArray jsonArray = new JSONArray(new String(response.data, StandardCharsets.UTF_8));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        titles = jsonArray.getJSONObject(i).getString("title");
                        descs = jsonArray.getJSONObject(i).getString("text");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return Response.success(String.valueOf(response.statusCode), HttpHeaderParser.parseCacheHeaders(response));
            }
        };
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
            }
        });
        Volley.newRequestQueue(con).add(stringRequest);
    }
}
