/*
 * Runs the parents' sign-in screen: a twelve-character IIN field, a password field, a language
 * picker and a right-hand slide menu of help pages. onCreate binds the views and wires navigation
 * and language switching, and onResume re-arms the IIN watcher and the login button's checks. A
 * valid click calls login, which posts a JSON body through Volley. parseNetworkResponse reads the
 * reply on Volley's worker thread and calls parseDatas to store the user, and onResponse then
 * reads isLogged on the main thread to either open the child chooser or show an error dialog.
 * isLogged is the only state those steps share, and onResume resets it to false.
 */
package solvavio.edus.parents.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.jkb.slidemenu.OnSlideChangedListener;
import com.jkb.slidemenu.SlideMenuLayout;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import solvavio.edus.parents.R;
import solvavio.edus.parents.configurations.Config;
import solvavio.edus.parents.configurations.VolleyQueue;
import solvavio.edus.parents.configurations.AlertDialogs;
import solvavio.edus.parents.configurations.InternetConnection;
import solvavio.edus.parents.configurations.MyContextWrapper;
import solvavio.edus.parents.configurations.Toastes;
import solvavio.edus.parents.configurations.UserDatas;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity{
    private SlideMenuLayout slideMenuLayout;
    EditText iin, password;
    TextWatcher iinWatcher;
    RadioGroup lang;
    RadioButton ru, kk, en;
    RelativeLayout questions;
    TextView forgot_password, to_register;
    TextView to_about_system;
    /**
     * Set to true by parseDatas once a user object is stored, and to false on the reply
     * "login_or_password_error" or on a missing field. onResponse reads it to decide where to go.
     */
    boolean isLogged = false;
    RelativeLayout bottom;
    private Context con;
    private InternetConnection internetConnection;
    public SmoothProgressBar smoothProgressBar;
    Button login_button;
    ImageButton login_settings_button;
    TextView faq;
    RelativeLayout support, how_to_register, info, developer;

    @Override
    protected void attachBaseContext(Context newBase) {
        // init runs before getLanguage reads the stored code. Wrapping the base context here,
        // before onCreate, makes every resource this activity loads resolve in that language.
        UserDatas.init(newBase);
        super.attachBaseContext(MyContextWrapper.wrap(newBase, new Locale(UserDatas.getLanguage())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        slideMenuLayout = findViewById(R.id.mainSlideMenu);
        lang = findViewById(R.id.langGroup);
        con = this;
        login_settings_button = findViewById(R.id.login_settings_button);
        iin = findViewById(R.id.login_iin);
        kk = findViewById(R.id.kk);
        ru = findViewById(R.id.ru);
        en = findViewById(R.id.en);
        to_register = findViewById(R.id.to_register);
        forgot_password = findViewById(R.id.forgot_password);
        to_about_system = findViewById(R.id.to_about_system);
        faq = findViewById(R.id.faq);
        support = findViewById(R.id.support);
        how_to_register = findViewById(R.id.how_to_register);
        questions = findViewById(R.id.questions);
        info = findViewById(R.id.info);
        developer = findViewById(R.id.developer);
        password = findViewById(R.id.login_password);
        bottom = findViewById(R.id.login_bottom_bar);
        smoothProgressBar = findViewById(R.id.smoothProgressBar);
        login_button = findViewById(R.id.login_button);
        internetConnection = new InternetConnection(con);
        // Keeps the bar still until login starts it. Each failed check and each reply stops it
        // again.
        smoothProgressBar.progressiveStop();

        // The bottom bar is hidden while the soft keyboard is open and shown again when it closes.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen){
                    bottom.setVisibility(View.GONE);
                }else{
                    bottom.setVisibility(View.VISIBLE);
                }
            }
        });
        // The keyboard is not opened on its own when the window appears; it opens only when the
        // user taps a field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        login_settings_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenuLayout.toggleRightSlide();
            }
        });

        slideMenuLayout.addOnSlideChangedListener(new OnSlideChangedListener() {
            @Override
            public void onSlideChanged(SlideMenuLayout mainSlideMenu,
                                       boolean isLeftOpen,
                                       boolean isRightOpen
            ) {
                // When the right menu opens, the keyboard of the focused view is closed.
                // getCurrentFocus returns null when no view has focus, which is why the hide is
                // skipped in that case.
                if (isRightOpen){
                    View view = LoginActivity.this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        });


        // The radio button is checked before the listener below is attached. If the order were
        // swapped, this setChecked call would fire it and restart the activity on every launch.
        // Any code other than the three listed checks Russian.
        switch (UserDatas.getLanguage()){
            case "en" :
                en.setChecked(true);
                break;
            case "kk" :
                kk.setChecked(true);
                break;
            case "ru" :
                ru.setChecked(true);
                break;
            default:
                ru.setChecked(true);
                break;
        }
        lang.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.kk:
                        UserDatas.setLanguage("kk");
                        break;
                    case R.id.ru:
                        UserDatas.setLanguage("ru");
                        break;
                    case R.id.en:
                        UserDatas.setLanguage("en");
                        break;
                }
                // Finishing and restarting makes attachBaseContext run again with the new code. An
                // unknown id leaves the language as it was but still restarts.
                finish();
                startActivity(new Intent(LoginActivity.this, LoginActivity.class));
            }
        });

        to_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, HowToRegister.class));
            }
        });

        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login screen is finished before the recovery page opens in a browser through
                // ACTION_VIEW, so it is no longer on the back stack afterwards.
                finish();
                Intent intent =new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://solvavio.edu.kz/parents/recovery"));
                startActivity(intent);
            }
        });

        to_about_system.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, AboutSystem.class));
            }
        });

        faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, QuestionActivity.class));
            }
        });
        // Each menu item is tapped while the right menu is open, so toggling closes it. The menu
        // is therefore shut when the user comes back from the started page.
        how_to_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideMenuLayout.toggleRightSlide();
                startActivity(new Intent(LoginActivity.this, HowToRegister.class));
            }
        });
        questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideMenuLayout.toggleRightSlide();
                startActivity(new Intent(LoginActivity.this, QuestionActivity.class));
            }
        });
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideMenuLayout.toggleRightSlide();
                startActivity(new Intent(LoginActivity.this, AboutSystem.class));
            }
        });
        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideMenuLayout.toggleRightSlide();
                startActivity(new Intent(LoginActivity.this, TechnicalQuestion.class));
            }
        });
        developer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideMenuLayout.toggleRightSlide();
                startActivity(new Intent(LoginActivity.this, AboutDeveloper.class));
            }
        });
    }

    protected void onResume(){
        super.onResume();

        // Each resume starts a new attempt with no stored login result.
        isLogged = false;
        // The watcher of the last resume is taken off first, so the field holds one.
        if (iinWatcher != null) iin.removeTextChangedListener(iinWatcher);
        iin.addTextChangedListener(iinWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing the twelfth character, for example the last digit of a 12-digit IIN,
                // moves focus to the password field. A paste that reaches 12 characters does the
                // same.
                if (iin.getText().length() == 12) {
                    password.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });


        // setOnClickListener replaces the listener from the previous resume. The checks run in
        // order: an IIN of exactly 12 characters, a non-empty password, then an available network.
        // The first failure stops the bar and shows its error, so an 11-character IIN only marks
        // the IIN field.
        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iin.getText().length() == 12){
                    if(password.getText().length()>0){
                        if (internetConnection.isNetworkAvailable()){
                            try {
                                // A JSONException here can only come from building the request
                                // body inside login, before anything is sent.
                                login(iin.getText().toString(), password.getText().toString());
                            } catch (JSONException e) {
                                smoothProgressBar.progressiveStop();
                                Log.i("login_error", e.getMessage());
                                Toastes.slowInternetConnection(con);
                            }
                        } else {
                            smoothProgressBar.progressiveStop();
                            AlertDialogs.InternetConnectionError(con);
                        }
                    } else {
                        smoothProgressBar.progressiveStop();
                        password.setError(getResources().getString(R.string.login_password_error));
                    }
                } else {
                    smoothProgressBar.progressiveStop();
                    iin.setError(getResources().getString(R.string.login_iin_error));
                }
            }
        });
    }
    /**
     * Sends iin, password and the stored token as a UTF-8 JSON body, on the app's one request queue.
     */
    public void login(final String iin, final String pass_text) throws JSONException {
        // Started before the request is queued, and stopped in either onResponse or
        // onErrorResponse.
        smoothProgressBar.progressiveStart();
        String url =Config.LOGIN;
        RequestQueue queue = VolleyQueue.get(con);

        JSONObject object = new JSONObject();
        object.put("iin", iin);
        object.put("password", pass_text);
        // The token read from UserDatas travels with the credentials in the same object.
        object.put("token", UserDatas.getToken());

        final String mRequestBody =object.toString();

        // The anonymous subclass supplies the JSON body and content type, and replaces parsing so
        // the login result is recorded in isLogged rather than passed as the response value.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        smoothProgressBar.progressiveStop();
                        // isLogged was already set in parseNetworkResponse, which Volley runs
                        // before it delivers the result here on the main thread.
                        if (isLogged) {
                            finish();
                            startActivity(new Intent(LoginActivity.this, ChooseChildActivity.class));
                        } else {
                            // This dialog is reached whenever parsing left isLogged false.
                            // Examples are the body "login_or_password_error", an empty array
                            // "[]", a body that is not a JSON array, or a status other than 200
                            // within the success range.
                            AlertDialogs.dialogBox(con,
                                    getResources().getString(R.string.login_or_password_error_title),
                                    getResources().getString(R.string.login_or_password_error_body)
                            );
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // String.valueOf turns a null message into the text "null" for the log.
                        Log.i("login_error", String.valueOf(error.getMessage()));
                        Toastes.slowInternetConnection(con);
                        smoothProgressBar.progressiveStop();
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
                    // The UTF-8 bytes of the JSON text match the charset declared in
                    // getBodyContentType.
                    return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                    return null;
                }
            }

            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                // The value handed to onResponse is the status code as text, such as "200", not
                // the body. onResponse ignores it and reads isLogged.
                String responseString = "";
                if (response != null) {
                    responseString = String.valueOf(response.statusCode);
                    Log.i("ResponseString", responseString);
                }
                // A plain "error" body is turned into a VolleyError, so onErrorResponse runs and
                // shows the slow-connection toast instead of the credentials dialog.
                if (new String(response.data).equals("error")) {
                    Log.i("login_error", "error");
                    return Response.error(new VolleyError("error"));
                } else if (response.statusCode == 200) {
                    String jsonString = new String(response.data);
                    if (jsonString.equals("login_or_password_error")) {
                        isLogged = false;
                    } else {
                        try {
                            parseDatas(jsonString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The cache entry is built from the reply's headers.
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // Each attempt may wait 50000 ms. Because retry rethrows the error, Volley never resends,
        // and the first timeout or failure goes straight to onErrorResponse.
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
        // Queuing returns at once, and the outcome arrives later through the listeners above.
        queue.add(stringRequest);
    }

    private void parseDatas(String response) throws JSONException {
        // The array is built outside the try, so a malformed body is thrown to the caller rather
        // than handled here.
        JSONArray json = new JSONArray(response);
        try {
            // setUser is called once per element, in array order. Each element must carry all
            // eight string fields, because getString throws on a missing key. If a first complete
            // element sets isLogged to true and a second lacks "email", the catch resets it to
            // false.
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonMainNode = json.getJSONObject(i);
                UserDatas.setUser(jsonMainNode.getString("id"), jsonMainNode.getString("name"),
                        jsonMainNode.getString("surname"), jsonMainNode.getString("lastname"),
                        jsonMainNode.getString("metka"), jsonMainNode.getString("birthday"),
                        jsonMainNode.getString("iin"), jsonMainNode.getString("email"));
                isLogged = true;
            }
        } catch (JSONException e) {
            isLogged = false;
            e.printStackTrace();
        }
    }

    public void onBackPressed() {
        // Back toggles the right menu instead of leaving the screen: it opens the menu when closed
        // and closes it when open.
        slideMenuLayout.toggleRightSlide();
    }
}
