/*
 * Sends a support question to the server. The click listener checks both fields and marks each
 * empty one with an error. Only when both are filled does it check the network and call send. send
 * starts the progress bar and posts {id, email, text, lang}. parseNetworkResponse hands the
 * trimmed body to onResponse. There, "ok" clears the fields and opens a confirmation dialog, while
 * any other answer, like any network error, shows the slow-connection toast.
 */
package solvavio.edus.parents.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import solvavio.edus.parents.R;
import solvavio.edus.parents.configurations.AlertDialogs;
import solvavio.edus.parents.configurations.Config;
import solvavio.edus.parents.configurations.VolleyQueue;
import solvavio.edus.parents.configurations.InternetConnection;
import solvavio.edus.parents.configurations.MyContextWrapper;
import solvavio.edus.parents.configurations.Toastes;
import solvavio.edus.parents.configurations.UserDatas;

/**
 * Technical support: an e-mail and a question. Empty fields get their error and nothing is sent;
 * otherwise {id,email,text,lang} goes to Config.TECHNICAL, whose answer is "ok" or "error".
 */
public class TechnicalQuestion extends AppCompatActivity {

    /**
     * This activity, set in onCreate and used for the queue, the dialogs and the toasts.
     */
    private Context con;
    private InternetConnection internetConnection;
    private SmoothProgressBar smoothProgressBar;
    /**
     * Read when Send is tapped, and cleared after a successful send.
     */
    private EditText email, question;

    @Override
    protected void attachBaseContext(Context base) {
        UserDatas.init(base);
        super.attachBaseContext(MyContextWrapper.wrap(base, new Locale(UserDatas.getLanguage())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technical_question);
        con = this;
        setTitle(getResources().getString(R.string.menu_support));
        internetConnection = new InternetConnection(con);
        smoothProgressBar = findViewById(R.id.smoothProgressBar);
        email = findViewById(R.id.technical_email);
        question = findViewById(R.id.technical_text);
        Button send = findViewById(R.id.technical_send);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // All the checks run on each tap; the request leaves only after they pass.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are checked before returning, so with both empty the user sees two
                // errors at once.
                boolean filled = true;
                // Trimming first means a field with only spaces counts as empty.
                if (email.getText().toString().trim().isEmpty()) {
                    email.setError(getResources().getString(R.string.help_field_empty));
                    filled = false;
                }
                if (question.getText().toString().trim().isEmpty()) {
                    question.setError(getResources().getString(R.string.help_field_empty));
                    filled = false;
                }
                if (!filled) {
                    return;
                }
                // The network is checked only after the input passes, so empty fields never
                // trigger the connection dialog.
                if (internetConnection.isNetworkAvailable()) {
                    try {
                        send(email.getText().toString().trim(), question.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AlertDialogs.InternetConnectionError(con);
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    private void send(String mail, String text) throws JSONException {
        smoothProgressBar.setVisibility(View.VISIBLE);
        smoothProgressBar.progressiveStart();
        JSONObject jsonBody = new JSONObject();
        // The user id from UserDatas tells the server who asked.
        jsonBody.put("id", UserDatas.getID());
        jsonBody.put("email", mail);
        jsonBody.put("text", text);
        jsonBody.put("lang", UserDatas.getLanguage());
        final String mRequestBody = jsonBody.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.TECHNICAL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        smoothProgressBar.progressiveStop();
                        smoothProgressBar.setVisibility(View.GONE);
                        // The comparison is exact and case-sensitive. A body of "ok\n" matches
                        // because parseNetworkResponse trims it, but "OK" or "error" falls through
                        // to the toast.
                        if (response.equals("ok")) {
                            // The fields are cleared only on success, so after a failure the text
                            // stays for another try.
                            email.setText("");
                            question.setText("");
                            AlertDialogs.dialogBox(con,
                                    getResources().getString(R.string.help_sent_title),
                                    getResources().getString(R.string.help_sent_body));
                        } else {
                            Toastes.slowInternetConnection(con);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure, including the 50-second timeout, shows the same
                        // toast as a server "error".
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
                // StandardCharsets.UTF_8 throws no checked exception, so no catch is needed.
                return mRequestBody.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The answer is the plain word "ok" or "error"; onResponse acts on it.
                return Response.success(new String(response.data, StandardCharsets.UTF_8).trim(),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // 50 000 ms timeout and 0 retries, so one tap sends at most one request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
        VolleyQueue.get(con).add(stringRequest);
    }
}
