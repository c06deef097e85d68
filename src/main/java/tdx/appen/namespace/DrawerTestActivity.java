/*
 * Shows a grid main menu whose buttons are trimmed by the user's license type, company code and a
 * set of per-feature visibility flags. A header names the driver, and the messages button carries
 * an unread count. showMainMenu runs once from onCreate after the base setup and reads
 * currentUser, mDbHelper and the bShowMainMenu flags. Menu taps go to the drawer toggle first.
 */
package tdx.appen.namespace;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.gridlayout.widget.GridLayout;

public class DrawerTestActivity extends BaseActivity {

    private DrawerLayout myDrawer;
    private Toolbar myToolbar;
    private int nrOfUnReadMessages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so its views already exist while the base
        // class's onCreate runs.
        setContentView(R.layout.activity_drawer_test);
        super.onCreate(savedInstanceState);

        showMainMenu();
    }

    private void showMainMenu() {
        GridLayout gv = (GridLayout)findViewById(R.id.menu_grid);

        // The header becomes visible with the name only when the driver name is non-null and
        // non-empty; otherwise it keeps its layout state.
        if (currentUser.DriverName != null  && currentUser.DriverName.length()>0) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.menu_header);
            ll.setVisibility(View.VISIBLE);

            TextView tv = findViewById(R.id.menu_tv_header);
            String pop = "Inloggad: " + currentUser.DriverName;
            tv.setText(pop);
        }

        nrOfUnReadMessages = mDbHelper.getNrOfUnReadMessages(currentUser.VehicleId, currentUser.CustomerNumber);
        nrOfUnReadMessages = mDbHelper.getNrOfUnReadMessages(currentUser.VehicleId, currentUser.CustomerNumber);
        // Only a positive count changes the label: a button reading "X" with 3 unread messages
        // becomes "X (3)".
        if (nrOfUnReadMessages > 0) {
            Button b = (Button) findViewById(R.id.btn_messages);
            String pop = b.getText().toString() + " (" + nrOfUnReadMessages + ")";
            b.setText(pop);
        }

        // A Light license removes these five buttons whatever the flags below say.
        if (currentUser.LicenseType.equalsIgnoreCase("Light"))
        {
            gv.removeView(findViewById(R.id.btn_scan));
            gv.removeView(findViewById(R.id.btn_messages));
            gv.removeView(findViewById(R.id.btn_neworder));
            gv.removeView(findViewById(R.id.btn_refuel));
            gv.removeView(findViewById(R.id.btn_deviation));
        }

        // Company codes r1 and r9 hide the queue button, while q3 only clears the new-order flag.
        if (currentUser.CurrentCompany.equalsIgnoreCase("r1") || currentUser.CurrentCompany.equalsIgnoreCase("r9") )
            bShowMainMenuQue = false;
        if (currentUser.CurrentCompany.equalsIgnoreCase("q3"))
            bShowMainMenuNyOrder = false;
        if (bShowMainMenuNyOrder == false)
            bShowMainMenuNyOrder = false;

        // Each flag that is false removes its matching button from the grid.
        if (bShowMainMenuTanka == false)
            gv.removeView(findViewById(R.id.btn_refuel));
        if (bShowMainMenuReleaseInfo == false)
            gv.removeView(findViewById(R.id.btn_releasinfo));
        if (bShowMainMenuMsg == false)
            gv.removeView(findViewById(R.id.btn_messages));
        if (bShowMainMenuGetOrder == false)
            gv.removeView(findViewById(R.id.btn_scan));
        if (bShowMainMenuMyPos == false)
            gv.removeView(findViewById(R.id.btn_position));
        if (bShowMainMenuQue == false)
            gv.removeView(findViewById(R.id.btn_queue));
        gv.removeView(findViewById(R.id.btn_neworder));
        if (bShowMainMenuAvv == false)
            gv.removeView(findViewById(R.id.btn_deviation));
        gv.invalidate();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first look at a selected item and consumes it by returning
        // true. Other items go to the base class.
        if (myToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
