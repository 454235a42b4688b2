/*
 * Runs the parent app's main screen. A header shows the current child's avatar and name from
 * UserDatas, a title names the current page, and R.id.container holds one fragment at a time,
 * replaced by the bottom navigation, the slide menu rows and the ChoosePredmet callbacks that
 * fragments invoke. The locale stored in UserDatas is applied in attachBaseContext, so every later
 * getResources string comes out in that language. onCreate picks the first page from the launching
 * intent's "type" extra, and may store a new child in UserDatas first. Each later page switch
 * begins a fresh transaction in the shared field, replaces the container, sets the title and
 * commits.
 */
package solvavio.edus.parents.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jkb.slidemenu.SlideMenuLayout;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import solvavio.edus.parents.R;
import solvavio.edus.parents.configurations.MyContextWrapper;
import solvavio.edus.parents.configurations.UserDatas;
import solvavio.edus.parents.fragments.ChatFragment;
import solvavio.edus.parents.fragments.DnevnikFragment;
import solvavio.edus.parents.fragments.KriterialFragment;
import solvavio.edus.parents.fragments.KriterialIntoFragment;
import solvavio.edus.parents.fragments.MessageFragment;
import solvavio.edus.parents.fragments.PredmetsFragment;
import solvavio.edus.parents.fragments.ScheduleFragment;
import solvavio.edus.parents.fragments.TabelMainFragment;
import solvavio.edus.parents.fragments.UchplanFragment;
import solvavio.edus.parents.interfaces.ChoosePredmet;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class MainActivity extends AppCompatActivity implements ChoosePredmet {
    /**
     * Clickable rows that get their listeners in onCreate. left_rl goes back to choosing a child,
     * message_rl only toggles the right slide menu, and each of the others closes that menu before
     * opening a page or another activity.
     */
    private RelativeLayout left_rl, second, third, four, five, six, seven, eigth, message_rl;
    private ImageView child_avatar;
    private TextView child_full_name, type;
    private BottomNavigationView navigation;
    private RelativeLayout child_info;
    /**
     * Shared by every page switch. A FragmentTransaction can be committed only once, so each
     * handler assigns a new one before replace and commit, and onCreate's one is committed at the
     * end of onCreate.
     */
    FragmentTransaction transaction;
    SlideMenuLayout mainSlideMenu;

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so UserDatas is initialised here. It must be
        // ready before getLanguage is read and before updateChildInfo reads the child in onCreate.
        UserDatas.init(newBase);
        super.attachBaseContext(MyContextWrapper.wrap(newBase, new Locale(UserDatas.getLanguage())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        child_avatar = findViewById(R.id.child_avatar);
        child_full_name = findViewById(R.id.child_full_name);
        child_info = findViewById(R.id.child_info);
        left_rl = findViewById(R.id.left_rl);
        message_rl = findViewById(R.id.message_rl);
        type = findViewById(R.id.type);
        second = findViewById(R.id.second);
        third = findViewById(R.id.third);
        four = findViewById(R.id.four);
        five = findViewById(R.id.five);
        six = findViewById(R.id.six);
        seven = findViewById(R.id.seven);
        eigth = findViewById(R.id.eigth);
        mainSlideMenu = findViewById(R.id.mainSlideMenu);
        // Begun before the intent is read. Exactly one replace is added to it by the branches
        // below, and it is committed after the Log call.
        transaction = getSupportFragmentManager().beginTransaction();
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Shows the child that was already stored. The dnevnik and message branches call this
        // again after setChild, so the header matches the child named in the intent.
        updateChildInfo();
        // Default title. Only the notification branches below overwrite it; the fallback branches
        // keep it, since they also open the diary page.
        type.setText(getResources().getString(R.string.dnevnik));
        Intent intent = getIntent();
        // This local String shadows the TextView field of the same name, which is why the branches
        // below reach the title through this.type.
        String type = intent.getStringExtra("type");
        if (type != null) {

            // Example: type "message" stores the intent's child, opens MessageFragment and sets
            // the messages title. An unknown value such as "x", or no extra at all, opens
            // DnevnikFragment with "0" and leaves the stored child unchanged.
            switch (type) {
                case "dnevnik":
                    String child = intent.getStringExtra("child");
                    String name = intent.getStringExtra("name");
                    String surname = intent.getStringExtra("surname");
                    String lastname = intent.getStringExtra("lastname");
                    String avatar = intent.getStringExtra("avatar");
                    UserDatas.setChild(child, name, surname, lastname, avatar);
                    String date = intent.getStringExtra("date");
                    // The intent's date is handed to the fragment as it is; getStringExtra yields
                    // null when the extra is absent.
                    transaction.replace(R.id.container, DnevnikFragment.newInstance(date));
                    updateChildInfo();
                    this.type.setText(getResources().getString(R.string.dnevnik));
                    break;
                case "message":
                    String child1 = intent.getStringExtra("child");
                    String name1 = intent.getStringExtra("name");
                    String surname1 = intent.getStringExtra("surname");
                    String lastname1 = intent.getStringExtra("lastname");
                    String avatar1 = intent.getStringExtra("avatar");
                    UserDatas.setChild(child1, name1, surname1, lastname1, avatar1);
                    updateChildInfo();
                    transaction.replace(R.id.container, MessageFragment.newInstance());
                    this.type.setText(getResources().getString(R.string.messages));
                    break;
                default:
                    transaction.replace(R.id.container, DnevnikFragment.newInstance("0"));
                    break;
            }
        } else {
            transaction.replace(R.id.container, DnevnikFragment.newInstance("0"));
        }
        Log.i("avatar", UserDatas.getChildAvatar());
        transaction.commit();
        // While the soft keyboard is open, the bottom navigation and the child header are gone,
        // leaving the container more height. Both return when it closes.
        KeyboardVisibilityEvent.setEventListener(
                this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        if (isOpen) {
                            navigation.setVisibility(View.GONE);
                            child_info.setVisibility(View.GONE);
                        } else {
                            navigation.setVisibility(View.VISIBLE);
                            child_info.setVisibility(View.VISIBLE);
                        }
                    }
                });

        // Listens for local broadcasts with the action "notification". The matching unregister is
        // in onDestroy, and each created instance registers once.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("notification"));

        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes first, so the child chooser opens in place of this screen
                // rather than above it.
                finish();
                startActivity(new Intent(MainActivity.this, ChooseChildActivity.class));
            }
        });

        message_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainSlideMenu.toggleRightSlide();
            }
        });

        // Same result as backToMessages, except that the keyboard is not hidden first. The slide
        // menu is closed before the fragment is swapped.
        second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainSlideMenu.toggleRightSlide();
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, MessageFragment.newInstance());
                MainActivity.this.type.setText(getResources().getString(R.string.messages));
                transaction.commit();
            }
        });

        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainSlideMenu.toggleRightSlide();
                startActivity(new Intent(MainActivity.this, SchoolActivity.class));
            }
        });

        seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainSlideMenu.toggleRightSlide();
                // No replacement here is added to a back stack, and onBackPressed is not
                // overridden in this class. Back therefore takes the default action, which
                // finishes this activity.
                onBackPressed();
            }
        });


        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainSlideMenu.toggleRightSlide();
                startActivity(new Intent(MainActivity.this, AboutClass.class));
            }
        });

        third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainSlideMenu.toggleRightSlide();
                startActivity(new Intent(MainActivity.this, ChildTracking.class));
            }
        });

        eigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainSlideMenu.toggleRightSlide();
                startActivity(new Intent(MainActivity.this, ClassTeachersActivity.class));
            }
        });

        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainSlideMenu.toggleRightSlide();
                startActivity(new Intent(MainActivity.this, KuratorActivity.class));
            }
        });

    }

    /**
     * Handles bottom navigation taps. Each item maps to one fragment and one title string.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // A new transaction is needed because the one held in the field has already been
            // committed.
            transaction = getSupportFragmentManager().beginTransaction();
            switch (item.getItemId()) {
                case R.id.dnevnik:
                    transaction.replace(R.id.container, DnevnikFragment.newInstance("0"));
                    type.setText(getResources().getString(R.string.dnevnik));
                    break;
                case R.id.marks:
                    type.setText(getResources().getString(R.string.tabel));
                    transaction.replace(R.id.container, TabelMainFragment.newInstance());
                    break;
                case R.id.marks_kriterial:
                    type.setText(getResources().getString(R.string.marks));
                    transaction.replace(R.id.container, KriterialFragment.newInstance());
                    break;
                case R.id.predmets:
                    type.setText(getResources().getString(R.string.predmets));
                    transaction.replace(R.id.container, PredmetsFragment.newInstance());
                    break;
                case R.id.schedule:
                    type.setText(getResources().getString(R.string.schedule));
                    transaction.replace(R.id.container, ScheduleFragment.newInstance());
                    break;
            }
            transaction.commit();
            // Returning true marks the tapped item as selected. An id that matches no case still
            // commits an empty transaction, leaving the current page and title in place.
            return true;
        }
    };


    /**
     * A notification's tap reaches an existing screen here (SINGLE_TOP|CLEAR_TOP). As left_rl does,
     * this screen leaves and a new one starts, whose onCreate shows the new intent's child and page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
        startActivity(intent);
    }

    /**
     * Target of the "notification" registration made in onCreate. It receives those broadcasts but
     * takes no action on them.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so the broadcast manager stops holding this
        // activity's receiver once the screen is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Reads the child currently stored in UserDatas. Picasso loads the avatar into the header
     * asynchronously, while the name is set at once.
     */
    public void updateChildInfo() {
        Picasso.get()
                .load(UserDatas.getChildAvatar())
                .into(child_avatar);
        child_full_name.setText(UserDatas.getChildName());
    }

    @Override
    public void open(String teacher_id, String full_name, String predmet, String avatar, String classes_and_group) {
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, UchplanFragment.newInstance(teacher_id, full_name, predmet, avatar, classes_and_group));
        type.setText(getResources().getString(R.string.uch_plan));
        transaction.commit();
    }

    @Override
    public void chat(String id, String name, String predmet, String avatar) {
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, ChatFragment.newInstance(id, name, predmet, avatar));
        type.setText(getResources().getString(R.string.messages));
        transaction.commit();
    }

    @Override
    public void predmets() {
        transaction = getSupportFragmentManager().beginTransaction();
        type.setText(getResources().getString(R.string.predmets));
        transaction.replace(R.id.container, PredmetsFragment.newInstance());
        transaction.commit();
    }

    @Override
    public void backToMessages() {
        // With no focused view there is no window token to hide the keyboard from, so that step is
        // skipped. The keyboard is hidden before the chat is swapped out for the message list.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        transaction = getSupportFragmentManager().beginTransaction();
        type.setText(getResources().getString(R.string.messages));
        transaction.replace(R.id.container, MessageFragment.newInstance());
        transaction.commit();
    }

    @Override
    public void backToKriterial() {
        transaction = getSupportFragmentManager().beginTransaction();
        type.setText(getResources().getString(R.string.marks));
        transaction.replace(R.id.container, KriterialFragment.newInstance());
        transaction.commit();
    }

    @Override
    public void openKriterialMarks(String id, String teacher_fullname, String predmet) {
        transaction = getSupportFragmentManager().beginTransaction();
        type.setText(getResources().getString(R.string.marks));
        transaction.replace(R.id.container, KriterialIntoFragment.newInstance(id, teacher_fullname, predmet));
        transaction.commit();
    }

}
