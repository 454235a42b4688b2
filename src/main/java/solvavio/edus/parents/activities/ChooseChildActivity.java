/*
 * Shows the signed-in parent's home screen. It has a list of their children, a paged announcement
 * panel and a right slide-out settings menu. On every resume with a network available, it posts
 * two JSON requests through the shared Volley queue: one for the parent's profile and children,
 * one for parent announcements. Each body is parsed in parseNetworkResponse on Volley's worker
 * thread into the fields avatar, informationList and announcementList, and the main-thread
 * listener then reads those fields to bind the views. The menu opens other screens, logs out
 * through a third request, or saves a new language and recreates this activity so the locale
 * wrapper applies it.
 */
package solvavio.edus.parents.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jkb.slidemenu.SlideMenuLayout;
import com.squareup.picasso.Picasso;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import solvavio.edus.parents.R;
import solvavio.edus.parents.adapters.ChildAdapter;
import solvavio.edus.parents.classes.Child;
import solvavio.edus.parents.configurations.Config;
import solvavio.edus.parents.configurations.VolleyQueue;
import solvavio.edus.parents.configurations.AlertDialogs;
import solvavio.edus.parents.configurations.InternetConnection;
import solvavio.edus.parents.configurations.MyContextWrapper;
import solvavio.edus.parents.configurations.Toastes;
import solvavio.edus.parents.configurations.UserDatas;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds view references plus the data parsed from the latest responses, which the listeners read
 * after parsing completes.
 */
public class ChooseChildActivity extends AppCompatActivity {
    Context context;
    Parcelable recyclerViewState;
    //        Information profile
    String avatar, message_count_;
    TextView parent_full_name;
    RelativeLayout settings_rl;
    //    Profile
    RelativeLayout my_profile, school, questions, support, info, developer, logout;
    //    Announcement
    LinearLayout announcement_panel, announcement_dots;
    RecyclerView child_rv;
    ImageView parent_icon, main_card, announcement_prev, announcement_next;
    TextView announcement_title, announcement_text;
    //    Child view
    static List<Child> informationList = new ArrayList<>();
    ChildAdapter adapter;
    RadioGroup lang;
    RadioButton kk, ru, en;

    RecyclerView.LayoutManager layoutManager;
    //    Settings
    private SlideMenuLayout slideMenuLayout;

    SmoothProgressBar smoothProgressBar;
    InternetConnection internetConnection;

    /**
     * Filled by parseAnnouncement off the main thread and read by setAnnouncement on it; one dot
     * view is added to announcement_dots per entry, so a dot's child index equals its
     * announcement's index here.
     */
    ArrayList<JSONObject> announcementList = new ArrayList<>();
    /**
     * Index of the shown announcement, reset to 0 per fetch; the arrows are only made visible when
     * a step keeps it within 0 to size minus 1.
     */
    int currentAnnouncement;

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so UserDatas is initialized here before its
        // language is read, and the locale is fixed for this instance's lifetime; a new language
        // therefore needs a new instance.
        UserDatas.init(newBase);
        super.attachBaseContext(MyContextWrapper.wrap(newBase, new Locale(UserDatas.getLanguage())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_child);
        context = this;
        slideMenuLayout = findViewById(R.id.mainSlideMenu);
        internetConnection = new InternetConnection(context);

        parent_icon = findViewById(R.id.parent_icon);
        settings_rl = findViewById(R.id.settings_rl);
        parent_full_name = findViewById(R.id.parent_full_name);
//        Announcements
        announcement_panel = findViewById(R.id.announcement_panel);

        announcement_title = findViewById(R.id.announcement_title);
        announcement_text = findViewById(R.id.announcement_text);

        announcement_prev = findViewById(R.id.prev_announcement);
        announcement_next = findViewById(R.id.next_announcement);

        announcement_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only reachable while the next arrow is visible, which setAnnouncement allows
                // only when the current item is not the last.
                currentAnnouncement++;
                setAnnouncement(currentAnnouncement);
            }
        });
        announcement_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The previous arrow is shown only for an index above 0, so this never goes below
                // 0 through the UI.
                currentAnnouncement--;
                setAnnouncement(currentAnnouncement);
            }
        });

        announcement_dots = findViewById(R.id.announcement_dots);

        main_card = findViewById(R.id.main_card);
        child_rv = findViewById(R.id.child_rv);

        smoothProgressBar = findViewById(R.id.smoothProgressBar);


        child_rv.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(context, 1);
        layoutManager.onSaveInstanceState();
        child_rv.setLayoutManager(layoutManager);
        child_rv.setItemAnimator(new DefaultItemAnimator());

        recyclerViewState = child_rv.getLayoutManager().onSaveInstanceState();
        child_rv.getLayoutManager().onRestoreInstanceState(recyclerViewState);

        // The name comes from UserDatas, not from the children response, so it shows before any
        // request completes.
        parent_full_name.setText(UserDatas.getNAME() + " " + UserDatas.getSURNAME());

        settings_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideMenuLayout.toggleRightSlide();
            }
        });

        // When the UserDatas flag holds, the main card gets the alternate background; otherwise
        // the layout's own background stays.
        if (UserDatas.isAta())
            main_card.setBackground(getResources().getDrawable(R.drawable.ata));

//      Profile items
        my_profile = findViewById(R.id.my_profile);
        school = findViewById(R.id.school);
        questions = findViewById(R.id.questions);
        support = findViewById(R.id.support);
        info = findViewById(R.id.info);
        developer = findViewById(R.id.developer);
        logout = findViewById(R.id.logout);
        slideMenuLayout = findViewById(R.id.mainSlideMenu);

        lang = findViewById(R.id.langGroup);
        kk = findViewById(R.id.kk);
        ru = findViewById(R.id.ru);
        en = findViewById(R.id.en);

        // Each menu item closes the slide menu before opening its screen; this activity is not
        // finished, so back returns here and onResume refetches.
        my_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideMenuLayout.toggleRightSlide();
                startActivity(new Intent(ChooseChildActivity.this, MyProfileActivity.class));
            }
        });
        school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideMenuLayout.toggleRightSlide();
                startActivity(new Intent(ChooseChildActivity.this, SchoolActivity.class));
            }
        });
        questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideMenuLayout.toggleRightSlide();
                startActivity(new Intent(ChooseChildActivity.this, QuestionActivity.class));
            }
        });
        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideMenuLayout.toggleRightSlide();
                startActivity(new Intent(ChooseChildActivity.this, TechnicalQuestion.class));
            }
        });
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideMenuLayout.toggleRightSlide();
                startActivity(new Intent(ChooseChildActivity.this, AboutSystem.class));
            }
        });
        developer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideMenuLayout.toggleRightSlide();
                startActivity(new Intent(ChooseChildActivity.this, AboutDeveloper.class));
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout asks for confirmation first; nothing is sent unless the user confirms.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getResources().getString(R.string.logout_body));
                builder.setTitle(context.getResources().getString(R.string.warning));
                // The positive slot is labelled "no" and only closes the menu and dialog, so the
                // button positions do not match the usual yes/no layout.
                builder.setPositiveButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        slideMenuLayout.toggleRightSlide();
                        dialogInterface.dismiss();
                    }
                });
                // The negative slot is labelled "yes" and is the one that logs out, after checking
                // the network; without a network only the connection dialog is shown.
                builder.setNegativeButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        slideMenuLayout.toggleRightSlide();
                        if (internetConnection.isNetworkAvailable()) {
                            try {
                                logout();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            AlertDialogs.InternetConnectionError(context);
                        }
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });


        // The stored language is reflected in the radio group before the change listener is
        // attached, so this initial check does not trigger a restart; any unlisted code falls back
        // to checking Russian.
        switch (UserDatas.getLanguage()) {
            case "kk": {
                kk.setChecked(true);
            }
            break;
            case "ru": {
                ru.setChecked(true);
            }
            break;
            case "en": {
                en.setChecked(true);
            }
            break;
            default: {
                ru.setChecked(true);
            }
        }
        lang.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // An id outside the three buttons leaves the stored language unchanged, but the
                // activity is still restarted below.
                switch (i) {
                    case R.id.ru:
                        UserDatas.setLanguage("ru");
                        break;
                    case R.id.en:
                        UserDatas.setLanguage("en");
                        break;
                    case R.id.kk:
                        UserDatas.setLanguage("kk");
                        break;
                }
                // Finishing and starting a fresh instance makes attachBaseContext run again, so
                // the wrapper picks up the newly stored language.
                finish();
                startActivity(new Intent(ChooseChildActivity.this, ChooseChildActivity.class));
            }
        });
    }

    //    onResume
    @Override
    protected void onResume() {
        // Stops any bar left running from an earlier fetch; getChilds starts it again and its
        // listeners stop it.
        smoothProgressBar.progressiveStop();
        super.onResume();
        if (internetConnection.isNetworkAvailable()) {
            try {
                // Both requests are queued independently, so their responses can arrive in either
                // order; the JSONException only comes from building the request bodies.
                getChilds();
                getAnnouncement();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AlertDialogs.InternetConnectionError(context);
        }
    }

    //    Logout
    public void logout() throws JSONException {
        // Sends the user's id and token; the listener clears UserDatas, finishes this screen and
        // opens the login screen on any response Volley delivers as a success, without reading its
        // content.
        RequestQueue requestQueue = VolleyQueue.get(context);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", UserDatas.getID());
        jsonObject.put("token", UserDatas.getToken());
        final String mRequestBody = jsonObject.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.LOGOUT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                UserDatas.logout();
                finish();
                startActivity(new Intent(ChooseChildActivity.this, LoginActivity.class));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toastes.slowInternetConnection(getApplicationContext());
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

            // Returns only the status code as text; the body is not read for logout.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String responseString = "";
                if (response != null) {
                    responseString = String.valueOf(response.statusCode);
                    Log.i("ResponseString", responseString);
                }

                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // Each attempt may wait 50000 ms; retry rethrows at once, so a timeout or failure goes to
        // the error listener after a single attempt and the large retry count is never used.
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

    //    Get child
    public void getChilds() throws JSONException {
        // Starts the progress bar, which both listeners stop. The body carries the id, language,
        // token and the UserDatas mark value.
        smoothProgressBar.progressiveStart();
        RequestQueue requestQueue = VolleyQueue.get(context);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", UserDatas.getID());
        jsonObject.put("lang", UserDatas.getLanguage());
        jsonObject.put("token", UserDatas.getToken());
        jsonObject.put("metka", UserDatas.getMETKA());
        final String mRequestBody = jsonObject.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.CHILD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                smoothProgressBar.progressiveStop();
//                Setting avatar
                Picasso.get().setLoggingEnabled(true);
                // An empty avatar becomes null, so Picasso loads nothing and shows the account
                // placeholder; a failed download shows the same drawable.
                Picasso.get().load(TextUtils.isEmpty(avatar) ? null : avatar).placeholder(getResources().getDrawable(R.drawable.account)).error(getResources().getDrawable(R.drawable.account)).into(parent_icon);
                // Stores the avatar value that parseDatas set, or the previous value when this
                // response was not parsed.
                UserDatas.setAvatar(avatar);
                Log.i("avatar", String.valueOf(avatar));
//                Setting childs
                adapter = new ChildAdapter(informationList, context);
                child_rv.setAdapter(adapter);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                smoothProgressBar.progressiveStop();
                Toastes.slowInternetConnection(getApplicationContext());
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
                String responseString = "";
                if (response != null) {
                    responseString = String.valueOf(response.statusCode);
                    Log.i("ResponseString", responseString);
                }
                // Only a 200 is parsed; other statuses Volley treats as success still reach the
                // listener, which then shows the previous list.
                if (response.statusCode == 200) {
                    String data = new String(response.data);

                    try {
                        // Only a body that is not a JSON array reaches this catch, because
                        // parseDatas handles errors inside the array itself.
                        parseDatas(data);
                    } catch (JSONException e) {
                        Toastes.slowInternetConnection(getApplicationContext());
                    }
                }

                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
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
                throw error;
            }
        });
        requestQueue.add(stringRequest);
    }

    //    Parse json to arraylist
    private void parseDatas(String s_rezult) throws JSONException {
        // Expects an array of parent objects, each with avatar, message_count and childs, where
        // childs holds an array of child objects.
        JSONArray jsonArray = new JSONArray(s_rezult);
        try {
            // A new list: the one the shown adapter holds is not changed off the main thread.
            informationList = new ArrayList<>();
            // Children from all parent entries are joined into one list, while avatar and
            // message_count_ are overwritten, so with two entries the second one's values remain.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject parent = jsonArray.getJSONObject(i);

//                Setting profile datas

                avatar = parent.getString("avatar");
                message_count_ = parent.getString("message_count");
                JSONArray jsonChilds = new JSONArray(parent.getString("childs"));

                for (int b = 0; b < jsonChilds.length(); b++) {
                    Child child = new Child();
                    JSONObject jInformation = jsonChilds.getJSONObject(b);

                    child.setId(jInformation.getString("id"));
                    child.setName(jInformation.getString("name"));
                    child.setSurname(jInformation.getString("surname"));
                    child.setLastname(jInformation.getString("lastname"));
                    child.setClasses(jInformation.getString("class"));
                    child.setGroup(jInformation.getString("group"));
                    child.setSchool_name(jInformation.getString("school_name"));
                    child.setPunkt(jInformation.getString("punkt"));
                    child.setOblast(jInformation.getString("oblast"));
                    child.setAvatar(jInformation.getString("avatar"));
                    child.setLogin(jInformation.getString("login"));
                    child.setPassword(jInformation.getString("password"));
                    // Children are added one at a time, so if the third child lacks a field the
                    // first two stay in the list and the error dialog below is shown.
                    informationList.add(child);
                }
            }
        } catch (JSONException e) {
            // A missing or mistyped field anywhere inside the array lands here rather than in the
            // caller's catch.
            AlertDialogs.dialogBox(context, getResources().getString(R.string.response_error_title), getResources().getString(R.string.response_error_body));
        }

    }


    //    Get announcement
    public void getAnnouncement() throws JSONException {
        // Reset before sending so the new response does not append to old entries and the dots are
        // rebuilt from scratch.
        announcementList.clear();
        currentAnnouncement = 0;
        announcement_dots.removeAllViews();
        RequestQueue requestQueue = VolleyQueue.get(context);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("lang", UserDatas.getLanguage());
        jsonObject.put("type", "parent");
        final String mRequestBody = jsonObject.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.ANNOUNCEMENT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // With an empty list the panel's visibility is left as it was and nothing is
                // bound.
                if (announcementList.size() != 0) {
                    announcement_panel.setVisibility(View.VISIBLE);
                    // Dots and the next arrow only make sense for two or more items, so a single
                    // announcement shows without them.
                    if (announcementList.size() > 1) {
                        announcement_dots.setVisibility(View.VISIBLE);
                        // One dot per announcement
                        for (JSONObject item : announcementList) {
                            CardView dot = new CardView(context);
                            // Each dot is a 20 by 20 pixel card with radius 20, which draws it as
                            // a circle.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
                            layoutParams.setMargins(12, 5, 12, 2);
                            dot.setLayoutParams(layoutParams);
                            dot.setRadius(20);
                            dot.setCardElevation(0);
                            announcement_dots.addView(dot);
                        }
                    }
                    // Shows the first item, since currentAnnouncement was set to 0 before the
                    // request.
                    setAnnouncement(currentAnnouncement);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toastes.slowInternetConnection(getApplicationContext());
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
                String responseString = "";
                if (response != null) {
                    responseString = String.valueOf(response.statusCode);
                    Log.i("ResponseString", responseString);
                }
                if (response.statusCode == 200) {
                    String data = new String(response.data);

                    try {
                        parseAnnouncement(data);
                    } catch (JSONException e) {
                        Toastes.slowInternetConnection(getApplicationContext());
                    }
                }

                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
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
                throw error;
            }
        });
        requestQueue.add(stringRequest);
    }

    private void setAnnouncement(int i)
    {
        // Both arrows start hidden and are revealed below only when a step in that direction stays
        // in range.
        announcement_next.setVisibility(View.INVISIBLE);
        announcement_prev.setVisibility(View.INVISIBLE);
        // Every dot is reset to the inactive color first, so only the dot set below keeps the
        // highlight.
        if (announcementList.size() > 1) {
            for (int a = 0; a < announcement_dots.getChildCount(); a++) {
                CardView cardView = (CardView) announcement_dots.getChildAt(a);
                cardView.setCardBackgroundColor(Color.parseColor("#FF9ad1e6"));
            }
        }
        try {

            // The index comes from the arrows or from 0 on load; for a list of 3, i=0 shows next
            // only, i=1 both arrows, i=2 previous only.
            JSONObject jsonObject = announcementList.get(i);
            // Title and text are rendered as HTML, and the movement method below makes links in
            // the text tappable.
            announcement_title.setText(Html.fromHtml(jsonObject.getString("title")));
            announcement_text.setText(Html.fromHtml(jsonObject.getString("text")));
            announcement_text.setMovementMethod(LinkMovementMethod.getInstance());
            if (announcementList.size() > 1) {
                // Highlight the dot of the shown announcement
                CardView cardView = (CardView) announcement_dots.getChildAt(i);
                cardView.setCardBackgroundColor(Color.parseColor("#FF1694c4"));
                // The next arrow appears only when i is not the last index, for example i=1 of 3
                // shows it but i=2 does not.
                if (!(announcementList.size() - 1 == i)) {
                    announcement_next.setVisibility(View.VISIBLE);

                }
            }
            // The previous arrow depends only on i being above 0, since it needs no dots.
            if (i != 0) {
                announcement_prev.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void parseAnnouncement(String s_rezult) throws JSONException {
        // Appends to announcementList, which getAnnouncement already cleared; a body that is not
        // an array throws to the caller, while an entry that is not an object stops the loop and
        // keeps the earlier ones.
        JSONArray jsonArray = new JSONArray(s_rezult);
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                announcementList.add(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
