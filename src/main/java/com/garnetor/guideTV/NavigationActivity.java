/*
 * Hosts the app's screens in one container and swaps them from the options menu, starting on Home.
 * Each menu pick builds a new fragment that replaces whatever the container holds. The activity
 * also completes a calendar reminder whose permission was asked for elsewhere. Once the grant
 * arrives, it reads the selected guide, the following guide and the station back from
 * GuideSettings.
 */
package com.garnetor.guideTV;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class NavigationActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        // On recreation the fragment manager restores the shown fragment itself. Adding Home again
        // would replace the restored screen, such as an open station pager.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_home) {
            showFragment(new HomeFragment());
        } else if (id == R.id.action_on_going) {
            showFragment(new OnGoingGuideFragment());
        } else if (id == R.id.action_fav_stations) {
            showFragment(new FavStationsFragment());
        } else if (id == R.id.action_about) {
            showFragment(new AboutFragment());
        } else {
            // Ids not handled here go to the framework, and its answer is returned instead of
            // true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showFragment(Fragment fragment) {
        // replace drops the current fragment, and nothing is added to the back stack, so each pick
        // fully swaps the screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    // Answer to GuideItemAdapter's calendar permission request: add the remembered reminder
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 1006 must match the code used when the permission was requested; a denied request, or an
        // empty grantResults, does nothing.
        if (requestCode == 1006 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                GuideSettings.addReminder(this, GuideSettings.getSelectedGuide(), GuideSettings.getAfterGuide(), GuideSettings.getSelectedStation());

                Toast.makeText(this, getString(R.string.reminderSet), Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                Toast.makeText(this, getString(R.string.reminderEr), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
