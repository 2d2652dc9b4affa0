/*
 * Checks the menu screen that a successful login opens. Before each test, Farm.reset seeds the
 * data and the page server, a login as F1 of Alpha is pressed, and the intent that the login
 * started is used to build AddProducts. The tests then check the farmer's header, which buttons
 * are enabled, the page each button opens in yardposition, and the password toast.
 */
package files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddProductsTest {
    private AddProducts menu;

    @Before
    public void logIn() throws Exception {
        Farm.reset();
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The intent captured on the next line only exists if this login succeeds, so every test
        // here depends on Alpha and F1/secret being seeded.
        Farm.press(login, "Alpha", "F1", "secret", R.id.btnlogin);
        Intent opened = shadowOf(login).getNextStartedActivity();
        menu = Robolectric.buildActivity(AddProducts.class, opened).setup().get();
    }

    @Test
    public void showsFarmerAndEnablesButtonsFromFactory() {
        assertEquals("F1", menu.receive.getText().toString());
        assertEquals("F1 - Ravi / Mohan", menu.recname.getText().toString());
        Button[] buttons = {menu.btnyard, menu.btnfdetail, menu.btnsurvey, menu.btnslip, menu.btnloan,
                menu.btnweigh, menu.btnweighall, menu.btnsurveydetail, menu.btnpwd, menu.btnbond};
        // These are the ten 1/0 values after the name in Alpha's fedcane row
        // (1,1,0,1,0,0,1,0,1,1), taken in the same order as the buttons array.
        boolean[] alpha = {true, true, false, true, false, false, true, false, true, true}; // But1..But10
        for (int i = 0; i < buttons.length; i++) {
            assertEquals("But" + (i + 1), alpha[i], buttons[i].isEnabled());
        }
        // The bond button's width is 26% of the screen width, so a 480 px screen gives (int) 124.8
        // = 124.
        int width = (int) (0.26 * menu.getResources().getDisplayMetrics().widthPixels);
        assertEquals(width, menu.btnbond.getLayoutParams().width);
    }

    @Test
    public void pagesOpenInYardposition() {
        String site = "http://127.0.0.1:8096/";
        // BranchId=7 matches Alpha's fid, and the site's port 8096 matches Alpha's port column.
        String portal = "https://portal.example/Authentication/AutoLoginFarmer?BranchId=7&FarmerID=F1&PageNo=";
        Object[][] pages = {{menu.btnyard, site + "newyard.aspx"}, {menu.btnfdetail, site + "finq.aspx?code=F1"},
                {menu.btnsurvey, site + "surveysum.aspx?code=F1"}, {menu.btnslip, site + "slipdetail.aspx?code=F1"},
                {menu.btnloan, site + "loan.aspx?code=F1"}, {menu.btnweigh, site + "weigh.aspx?code=F1"},
                {menu.btnweighall, site + "weighall.aspx?code=F1"}, {menu.btnsurveydetail, portal + "2"},
                {menu.btnbond, portal + "1"}};
        for (Object[] page : pages) {
            ((Button) page[0]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only the
            // intent from its own click.
            Intent shown = shadowOf(menu).getNextStartedActivity();
            assertEquals(yardposition.class.getName(), shown.getComponent().getClassName());
            assertEquals(page[1], shown.getStringExtra("vcode"));
            // Building the screen from the same intent shows that yardposition really loads its
            // "vcode" extra, not just that the extra was sent.
            yardposition screen = Robolectric.buildActivity(yardposition.class, shown).setup().get();
            WebView web = screen.findViewById(R.id.webview);
            assertEquals(page[1], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void passwordButtonShowsFarmersMessage() {
        // The brackets are kept because the text is the bracketed part of pwd.aspx's page for F1,
        // whose stored password is "secret".
        assertEquals("[Your password is secret]", Farm.click(menu, R.id.btnpwd));
    }
}
