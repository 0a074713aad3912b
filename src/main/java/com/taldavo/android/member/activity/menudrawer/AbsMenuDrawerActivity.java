package com.taldavo.android.member.activity.menudrawer;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.taldavo.android.member.R;
import com.taldavo.android.member.activity.BaseApplicationFragmentActivity;
import com.taldavo.android.member.activity.LoginActivity;
import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.util.CustomAlertDialogBuilderParams;
import com.taldavo.android.member.util.CustomAlertDialogFragment;

/**
 * Base of the screens with the menu drawer: the layout's menu_drawer_layout holds the menu_drawer
 * list, which the action bar's home button opens. Back closes an open drawer, else goes to the
 * screen's own handling; the menu's log-out, like such a screen's Back, asks before logging out.
 */
public abstract class AbsMenuDrawerActivity extends BaseApplicationFragmentActivity {

    private static final String LOG_OUT_DIALOG = "logOutDialog";

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * @return true when Back is to leave the screen, false when the screen handles it in
     * {@link #onBackPressedWithMenuDrawer()}
     */
    public abstract boolean allowSuperOnBackPressed();

    public abstract void onBackPressedWithMenuDrawer();

    public void enableMenuDrawer() {
        drawerLayout = findViewById(R.id.menu_drawer_layout);
        final ListView menu = findViewById(R.id.menu_drawer);
        menu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[] {getString(R.string.menu_log_out)}));
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawers();
                showLogOut();
            }
        });
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.menu_drawer_open, R.string.menu_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    public boolean isMenuDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /**
     * Asks whether to log out; if so, the session is dropped and the login opens.
     */
    public void showLogOut() {
        final CustomAlertDialogBuilderParams params = new CustomAlertDialogBuilderParams();
        params.buildTwoButtonDialog(getString(R.string.log_out_message), R.string.menu_log_out, R.string.misc_not_now, true);
        CustomAlertDialogFragment.showDialog(this, LOG_OUT_DIALOG, params, new CustomAlertDialogFragment.CustomAlertDialogListener() {
            @Override
            public void onNegativeClick(int dialogId) {
            }

            @Override
            public void onPositiveClick(int dialogId) {
                MemberAppData.getInstance().setAuthentication(null);
                MemberAppData.getInstance().setMemberInfo(null);
                startActivity(new Intent(AbsMenuDrawerActivity.this, LoginActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (isMenuDrawerOpen()) {
            drawerLayout.closeDrawers();
        } else if (allowSuperOnBackPressed()) {
            super.onBackPressed();
        } else {
            onBackPressedWithMenuDrawer();
        }
    }
}
