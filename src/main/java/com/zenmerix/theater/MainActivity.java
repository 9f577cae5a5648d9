/*
 * Hosts the main screen: a bottom navigation bar switches among five tab fragments that share one
 * container, with only one shown at a time. onCreate reuses fragments the FragmentManager restored
 * by tag, or creates new ones, then restores the saved tab and shows it. An "open_tab" intent
 * extra, at launch or via onNewIntent, can pick a tab by keyword through openTab. While started
 * and logged in, a ChatRepository socket is kept open; it is made in onStart and torn down in
 * onStop, so the two calls must stay paired.
 */
package com.zenmerix.theater;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.chat.ChatListFragment;
import app.fragments.MovieFragment;
import app.order.ProfileFragment;
import app.order.RechargeFragment;
import app.shop.ui.ShopFragment;

import base.BaseActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.repository.AuthRepository;
import com.zenmerix.theater.data.repository.ChatRepository;
import com.zenmerix.theater.util.AdDialogHelper;

import app.task.ActivityHolder;

import io.socket.client.Socket;

import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.task.TargetTask;

public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    public static final int defaultFlag = 0;
    public BottomNavigationView bottomNav;
    public ChatListFragment chatFragment;
    public androidx.fragment.app.Fragment currentFragment;
    public MovieFragment movieFragment;
    public ProfileFragment profileFragment;
    public RechargeFragment rechargeFragment;
    public ChatRepository socketRepository;
    public ShopFragment shopFragment;
    /**
     * Written on every tab change and saved in onSaveInstanceState, so a recreated activity can
     * reopen the same tab.
     */
    public int selectedTab = R.id.nav_shop;
    public int userId;

    /**
     * A null or wrong-typed fragment fails isInstance, so a fresh one is built through its public
     * no-arg constructor. Any reflection failure is rethrown as IllegalStateException, which stops
     * onCreate.
     */
    public static androidx.fragment.app.Fragment instantiateFragment(androidx.fragment.app.Fragment fragment, Class<?> cls) {
        if (cls.isInstance(fragment)) {
            return fragment;
        }
        try {
            Object newInstance = cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
            return (androidx.fragment.app.Fragment) newInstance;
        } catch (Exception e) {
            throw new IllegalStateException("无法创建主页板块", e);
        }
    }

    public final void showFragment(androidx.fragment.app.Fragment fragment) {
        String str;
        // Reselecting the current tab does nothing, so repeated calls for the same fragment are
        // harmless.
        if (this.currentFragment == fragment) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tags must match the findFragmentByTag lookups in onCreate. Otherwise a recreated
        // activity would not find the restored fragments and would add duplicates. Any type not
        // listed gets "main_profile".
        if (!fragment.isAdded()) {
            if (fragment instanceof ShopFragment) {
                str = "main_shop";
            } else if (fragment instanceof MovieFragment) {
                str = "main_movie";
            } else if (fragment instanceof ChatListFragment) {
                str = "main_chat";
            } else if (fragment instanceof RechargeFragment) {
                str = "main_recharge";
            } else {
                str = "main_profile";
            }
            transaction.add(R.id.fragment_container, fragment, str);
        }
        // The old fragment is hidden, not removed, so its view and state survive the tab switch.
        androidx.fragment.app.Fragment previousFragment = this.currentFragment;
        if (previousFragment != null) {
            transaction.hide(previousFragment);
        }
        transaction.show(fragment);
        transaction.commit();
        this.currentFragment = fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        androidx.fragment.app.Fragment fragment;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        this.bottomNav = bottomNavigationView;
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        this.shopFragment = (ShopFragment) instantiateFragment(fragmentManager.findFragmentByTag("main_shop"), ShopFragment.class);
        this.movieFragment = (MovieFragment) instantiateFragment(fragmentManager.findFragmentByTag("main_movie"), MovieFragment.class);
        this.chatFragment = (ChatListFragment) instantiateFragment(fragmentManager.findFragmentByTag("main_chat"), ChatListFragment.class);
        this.rechargeFragment = (RechargeFragment) instantiateFragment(fragmentManager.findFragmentByTag("main_recharge"), RechargeFragment.class);
        this.profileFragment = (ProfileFragment) instantiateFragment(fragmentManager.findFragmentByTag("main_profile"), ProfileFragment.class);
        // After recreation the manager restores the fragment that was visible, but currentFragment
        // starts null. The first added, unhidden fragment is adopted here so that showFragment
        // hides it instead of leaving it visible beneath the new one.
        Iterator it = fragmentManager.getFragments().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            androidx.fragment.app.Fragment next = (androidx.fragment.app.Fragment) it.next();
            if (next.isAdded() && !next.isHidden()) {
                this.currentFragment = next;
                break;
            }
        }
        // A fresh start opens the shop tab, and a recreation opens the saved tab. The id is then
        // mapped to a fragment using the same rules as onNavigationItemSelected.
        int tabId = R.id.nav_shop;
        if (savedInstanceState != null) {
            tabId = savedInstanceState.getInt("selected_tab", R.id.nav_shop);
        }
        this.selectedTab = tabId;
        this.bottomNav.setSelectedItemId(tabId);
        int selectedTabId = this.selectedTab;
        if (selectedTabId == R.id.nav_movie) {
            fragment = this.movieFragment;
        } else if (selectedTabId == R.id.nav_chat) {
            fragment = this.chatFragment;
        } else if (selectedTabId == R.id.nav_recharge) {
            fragment = this.rechargeFragment;
        } else if (selectedTabId == R.id.nav_profile) {
            fragment = this.profileFragment;
        } else {
            fragment = this.shopFragment;
        }
        showFragment(fragment);
        Intent intent = getIntent();
        if (intent != null) {
            String tabKey = intent.getStringExtra("open_tab");
            // The extra is removed only when openTab recognised the keyword. This keeps a later
            // reuse of the same intent from forcing the tab again.
            if (tabKey != null && openTab(tabKey)) {
                intent.removeExtra("open_tab");
            }
        }
        // The task runs only on a fresh start, not after recreation, while the helper's adShown
        // flag is still false. Calling shutdown right after submitting lets the single worker
        // thread end once the task finishes.
        if (savedInstanceState == null && !AdDialogHelper.adShown && !isFinishing()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new TargetTask(this, 9));
            executor.shutdown();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see the newest launch extras.
        setIntent(intent);
        if (intent == null) {
            return;
        }
        String tabKey = intent.getStringExtra("open_tab");
        if (tabKey != null && openTab(tabKey)) {
            intent.removeExtra("open_tab");
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        AuthRepository authRepository = new AuthRepository();
        // The non-null socketRepository check stops a second connection if onStart runs again
        // before onStop has cleared it. loadUser is called twice, once here and once for the id.
        if (!authRepository.preferences.isLoggedIn() || authRepository.loadUser() == null || this.socketRepository != null) {
            return;
        }
        this.userId = authRepository.loadUser().getId();
        ChatRepository repository = new ChatRepository();
        this.socketRepository = repository;
        ActivityHolder callback = new ActivityHolder(this, 15);
        repository.connect(callback);
    }

    @Override
    public final void onStop() {
        Socket socket;
        ChatRepository chatRepository = this.socketRepository;
        // The socket is disconnected, its listeners are removed with off(), and the reference is
        // dropped. Clearing socketRepository lets the next onStart open a new connection.
        if (chatRepository != null && (socket = chatRepository.socket) != null) {
            socket.disconnect();
            chatRepository.socket.off();
            chatRepository.socket = null;
        }
        this.socketRepository = null;
        super.onStop();
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        androidx.fragment.app.Fragment fragment;
        int itemId = item.getItemId();
        this.selectedTab = itemId;
        // Same mapping as onCreate: any other id shows the shop tab. Opening the chat tab clears
        // its unread badge.
        if (itemId == R.id.nav_movie) {
            fragment = this.movieFragment;
        } else if (itemId == R.id.nav_chat) {
            this.bottomNav.removeBadge(R.id.nav_chat);
            fragment = this.chatFragment;
        } else if (itemId == R.id.nav_recharge) {
            fragment = this.rechargeFragment;
        } else if (itemId == R.id.nav_profile) {
            fragment = this.profileFragment;
        } else {
            fragment = this.shopFragment;
        }
        showFragment(fragment);
        // Returning true tells the navigation view to mark the tapped item as selected.
        return true;
    }

    /**
     * Matching trims the key and ignores case, so " Wallet " becomes "wallet" and selects the
     * recharge tab. The fragment switch then happens through the selection listener. Any unknown
     * keyword returns false and changes nothing.
     */
    public final boolean openTab(String tabKey) {
        int selectedItemId;
        String lowerCase = tabKey.trim().toLowerCase(Locale.ROOT);
        if (!"shop".equals(lowerCase) && !"mall".equals(lowerCase)) {
            if (!"movie".equals(lowerCase) && !"video".equals(lowerCase)) {
                if (!"chat".equals(lowerCase) && !"message".equals(lowerCase)) {
                    if (!"recharge".equals(lowerCase) && !"wallet".equals(lowerCase) && !"vip".equals(lowerCase)) {
                        if (!"profile".equals(lowerCase) && !"mine".equals(lowerCase) && !"user".equals(lowerCase)) {
                            return false;
                        }
                        selectedItemId = R.id.nav_profile;
                    } else {
                        selectedItemId = R.id.nav_recharge;
                    }
                } else {
                    selectedItemId = R.id.nav_chat;
                }
            } else {
                selectedItemId = R.id.nav_movie;
            }
        } else {
            selectedItemId = R.id.nav_shop;
        }
        this.bottomNav.setSelectedItemId(selectedItemId);
        return true;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Uses the same "selected_tab" key that onCreate reads back.
        outState.putInt("selected_tab", this.selectedTab);
        super.onSaveInstanceState(outState);
    }
}
