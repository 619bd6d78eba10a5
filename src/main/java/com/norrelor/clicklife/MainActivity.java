/*
 * Hosts the navigation drawer and toolbar and switches screens by toggling two containers:
 * main_container_main holds MainFragment, loaded once in onCreate, and main_container receives
 * whichever fragment a drawer item picks. After each handler runs, exactly one of the two is
 * visible. The login and skip flags written through AppConstants decide which drawer entries
 * appear. The login, register, logout and welcome entries leave by finishing this activity. Public
 * methods let other code reach the containers, set the title or close the drawer.
 */
package com.norrelor.clicklife;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelor.clicklife.Fragments.BildirimFragment;
import com.norrelor.clicklife.Fragments.MainFragment;
import com.norrelor.clicklife.Fragments.ProfileFragment;
import com.norrelor.clicklife.Fragments.SSSFragment;
import com.norrelor.clicklife.Fragments.SecurityFragment;

public class MainActivity extends AppCompatActivity {

    public Toolbar mToolbar;
    LinearLayout logoutBtn,magazalarBtn, profileBtn, bildirimlerBtn, securityBtn,
    sssBtn, registerBtn, loginBtn, welcomeBtn;
    /**
     * An instance field, so a finished activity's view tree is not kept alive through it.
     */
    public DrawerLayout mDrawerLayout;
    TextView toolbarTitle;
    ImageView toolbarNotification;
    private ActionBarDrawerToggle mDrawerToggle;
    RelativeLayout main_container;
    RelativeLayout main_container_main;

    View vLogin, vRegister, vProfil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        mToolbar = findViewById(R.id.action_bar);
        toolbarTitle = mToolbar.findViewById(R.id.toolbarTitle);
        toolbarNotification = mToolbar.findViewById(R.id.toolbarNotification);
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation icon; the two strings describe
        // the open and close actions for accessibility.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar , R.string.drawer_open,  R.string.drawer_close)
        {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);


            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);


            }
        };
        // setDrawerListener replaces any earlier listener, so the toggle is the drawer's only
        // listener.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));
        // syncState is posted so it runs after the drawer's restored open or closed state is
        // applied, keeping the icon in step with it.
        mDrawerLayout.post(new Runnable() {
            @Override public void run() {
                mDrawerToggle.syncState();
            }
        });

        // This listener is set before main_container and main_container_main are assigned below;
        // it reads them only on click, after onCreate has finished.
        toolbarNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same swap as the drawer's notifications entry, except that no drawer is closed
                // here.
                Fragment fragment = new BildirimFragment();
                if (fragment != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.main_container, fragment);
                    fragmentTransaction.commit();
                }
                main_container.setVisibility(View.VISIBLE);
                main_container_main.setVisibility(View.GONE);

            }
        });




        main_container_main = findViewById(R.id.main_container_main);
        main_container = findViewById(R.id.main_container);



        magazalarBtn = findViewById(R.id.magazalarBtn);
        profileBtn = findViewById(R.id.profileBtn);
        bildirimlerBtn = findViewById(R.id.bildirimlerBtn);
        sssBtn = findViewById(R.id.sssBtn);

        securityBtn = findViewById(R.id.securityBtn);

        registerBtn = findViewById(R.id.registerBtn);
        loginBtn = findViewById(R.id.loginBtn);
        welcomeBtn = findViewById(R.id.welcomeBtn);
        logoutBtn = findViewById(R.id.logoutBtn);

        vRegister = findViewById(R.id.vRegister);
        vLogin = findViewById(R.id.vLogin);
        vProfil = findViewById(R.id.vProfil);

        // The skip flag is read now but tested further down, after the login flag.
        SharedPreferences atlaPref = getSharedPreferences(AppConstants.SHARED_IS_ATLA,MODE_PRIVATE);


        SharedPreferences lPref = getSharedPreferences(AppConstants.SHARED_IS_LOGIN,MODE_PRIVATE);
        boolean isLogin = lPref.getBoolean("isLogin", false);
        // The flag defaults to false when it was never written, so a fresh install shows the login
        // and register entries and the views vLogin and vRegister.
        if (isLogin) {
            loginBtn.setVisibility(View.GONE);
            registerBtn.setVisibility(View.GONE);
            vLogin.setVisibility(View.GONE);
            vRegister.setVisibility(View.GONE);

        } else {
            loginBtn.setVisibility(View.VISIBLE);
            registerBtn.setVisibility(View.VISIBLE);
            vLogin.setVisibility(View.VISIBLE);
            vRegister.setVisibility(View.VISIBLE);

        }

        boolean isAtla = atlaPref.getBoolean("atla", false);
        // True hides the profile entry and vProfil; the login and register entries below reset the
        // flag to false before leaving.
        if (isAtla) {
            profileBtn.setVisibility(View.GONE);
            vProfil.setVisibility(View.GONE);


        } else {
            profileBtn.setVisibility(View.VISIBLE);
            vProfil.setVisibility(View.VISIBLE);

        }

        // No fragment is added: MainFragment stays in main_container_main from onCreate, so
        // showing that container returns to it while main_container keeps its last fragment
        // hidden.
        magazalarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbarTitle.setText("Shop-Portal");

                main_container.setVisibility(View.GONE);
                main_container_main.setVisibility(View.VISIBLE);
                mDrawerLayout.closeDrawers();
            }
        });

        profileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // replace drops whatever main_container held, and no back-stack entry is added, so
                // Back leaves the activity rather than returning to the previous screen.
                Fragment fragment = new ProfileFragment();
                if (fragment != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.main_container, fragment);
                    fragmentTransaction.commit();
                }
                main_container.setVisibility(View.VISIBLE);
                main_container_main.setVisibility(View.GONE);
                mDrawerLayout.closeDrawers();
            }
        });
        bildirimlerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new BildirimFragment();
                if (fragment != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.main_container, fragment);
                    fragmentTransaction.commit();
                }
                main_container.setVisibility(View.VISIBLE);
                main_container_main.setVisibility(View.GONE);
                mDrawerLayout.closeDrawers();
            }
        });
        sssBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new SSSFragment();
                if (fragment != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.main_container, fragment);
                    fragmentTransaction.commit();
                }
                main_container.setVisibility(View.VISIBLE);
                main_container_main.setVisibility(View.GONE);
                mDrawerLayout.closeDrawers();
            }
        });
        securityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new SecurityFragment();
                if (fragment != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.main_container, fragment);
                    fragmentTransaction.commit();
                }
                main_container.setVisibility(View.VISIBLE);
                main_container_main.setVisibility(View.GONE);
                mDrawerLayout.closeDrawers();
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AppConstants().setSharedIsAtla(false,MainActivity.this);
                startActivity(new Intent(MainActivity.this,RegisterActivity.class));
                finish();
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the skip flag first matters, since LoginActivity forwards straight back
                // here while it is true.
                new AppConstants().setSharedIsAtla(false,MainActivity.this);
                startActivity(new Intent(MainActivity.this,LoginActivity.class));
                finish();
            }
        });

        welcomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PreferenceManager here resolves to the class in this package, not
                // android.preference.PreferenceManager, which LoginActivity names in full.
                new PreferenceManager(MainActivity.this).setFirstTimeLaunch(true);
                startActivity(new Intent(MainActivity.this,WelcomeActivity.class));
                finish();
            }
        });


        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout clears the login flag and blanks all eight profile fields but leaves the
                // skip flag as it was; finish then closes this activity without opening another
                // screen.
                new AppConstants().setSharedIsLogin(false,MainActivity.this);
                new AppConstants().setSharedUser("","","","","","","","",MainActivity.this);
                finish();
            }
        });

        // Initial state: MainFragment goes into the shown main_container_main, while
        // main_container starts hidden and empty.
        toolbarTitle.setText("Shop-Portal");
        Fragment fragment = new MainFragment();
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.main_container_main, fragment);
            fragmentTransaction.commit();
        }
        main_container.setVisibility(View.GONE);
        main_container_main.setVisibility(View.VISIBLE);
        mDrawerLayout.closeDrawers();

    }


    /**
     * Return the live container views, so visibility changes made through them take effect
     * directly.
     */
    public RelativeLayout getMain_container() {
        return main_container;
    }

    public RelativeLayout getMain_container_main() {
        return main_container_main;
    }

    /**
     * Titles go through this custom view, since the action bar's own title was disabled in
     * onCreate.
     */
    public void setToolbarName(String title) {
        toolbarTitle.setText(title);
    }
    public void closeDrawer() {

        mDrawerLayout.closeDrawers();
    }
}
