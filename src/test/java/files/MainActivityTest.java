package files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Farm.reset();
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void listsFactoriesOfFederation() {
        MainActivity a = start();
        // The three fedcane rows: the placeholder, Alpha and Closed.
        assertEquals(3, a.spinfac.getCount());
        assertEquals("Select Factory", a.spinfac.getItemAtPosition(0));
        assertEquals("Alpha", a.spinfac.getItemAtPosition(1));
        assertEquals("Closed", a.spinfac.getItemAtPosition(2));
    }

    @Test
    public void fallsBackToAlternateFederationServer() {
        // CONN catches the refused connection and returns null, so the screen has to use
        // CONNFedAlter, which still reads the default address.
        System.setProperty("sugarfed.fed", "127.0.0.1:1");
        try {
            MainActivity a = start();
            assertTrue(a.Alter);
            assertEquals("Alpha", a.spinfac.getItemAtPosition(1));
        } finally {
            System.clearProperty("sugarfed.fed");
        }
    }

    @Test
    public void loginAndForgetReportWhenFactoryListFailed() {
        System.setProperty("sugarfed.fed", "127.0.0.1:1");
        System.setProperty("sugarfed.fedalter", "127.0.0.1:1");
        try {
            MainActivity a = start();
            // With both addresses refused, the spinner gets no items at all.
            assertEquals(0, a.spinfac.getCount());
            a.edtuserid.setText("F1");
            a.edtpass.setText("secret");
            // With no factory to select, login reports the missing-input message even though a
            // code and password were typed.
            assertEquals("Please enter User Id and Password or Factory not selected", Farm.click(a, R.id.btnlogin));
            // The forgot-password message varies here, so the test only checks that some toast
            // appeared.
            assertNotNull(Farm.click(a, R.id.btnforget));
        } finally {
            System.clearProperty("sugarfed.fed");
            System.clearProperty("sugarfed.fedalter");
        }
    }

    @Test
    public void loginOpensMenuWithFarmer() {
        MainActivity a = start();
        assertEquals("Login successfull", Farm.press(a, "Alpha", "F1", "secret", R.id.btnlogin));
        Intent menu = shadowOf(a).getNextStartedActivity();
        assertEquals(AddProducts.class.getName(), menu.getComponent().getClassName());
        assertEquals("F1", menu.getStringExtra("vcode"));
        assertEquals("Alpha", menu.getStringExtra("factory"));
        assertEquals("8096", menu.getStringExtra("port"));
        // Built from the code and the farmer's two name columns: F1, Ravi and Mohan.
        assertEquals("F1 - Ravi / Mohan", menu.getStringExtra("vname"));
    }

    @Test
    public void loginBranches() {
        MainActivity a = start();
        String missing = "Please enter User Id and Password or Factory not selected";
        // A password of a single space is treated the same as an empty one.
        assertEquals(missing, Farm.press(a, "Alpha", "F1", " ", R.id.btnlogin));
        assertEquals(missing, Farm.press(a, "Select Factory", "F1", "secret", R.id.btnlogin));
        // F9 has no row in the farmer table.
        assertEquals("Code not Available", Farm.press(a, "Alpha", "F9", "secret", R.id.btnlogin));
        // F2's stored password is empty, so F2 must register first.
        assertEquals("Please register before login!.", Farm.press(a, "Alpha", "F2", "secret", R.id.btnlogin));
        assertEquals("Invalid user name or password!", Farm.press(a, "Alpha", "F1", "wrong", R.id.btnlogin));
        assertEquals("Error in connection with SQL server", Farm.press(a, "Closed", "F1", "secret", R.id.btnlogin));
        // None of the failed attempts above opened the menu, so the queue of started intents is
        // still empty.
        assertNull(shadowOf(a).getNextStartedActivity());
        // a special user's password lets any farmer in
        assertEquals("Login successfull", Farm.press(a, "Alpha", "F1", "master", R.id.btnlogin));
        assertEquals("F1", shadowOf(a).getNextStartedActivity().getStringExtra("vcode"));
    }

    @Test
    public void remembersLogin() {
        // A fresh MainActivity should show the factory, code and password from the last successful
        // login.
        Farm.press(start(), "Alpha", "F1", "secret", R.id.btnlogin);
        MainActivity next = start();
        assertEquals("Alpha", next.spinfac.getSelectedItem());
        assertEquals("F1", next.edtuserid.getText().toString());
        assertEquals("secret", next.edtpass.getText().toString());
    }

    @Test
    public void registerGivesPasswordToLogInWith() {
        MainActivity a = start();
        // With no code entered, registration stops before contacting the page server.
        assertEquals("Please enter User Id ", Farm.press(a, "Alpha", "", "", R.id.btnregister));
        String answer = Farm.press(a, "Alpha", "F2", "", R.id.btnregister);
        // The server makes the password as 1000 plus a number from 0 to 8999, so it always has
        // four digits.
        assertTrue(answer, answer.matches("\\[Registered, your password is \\d{4}\\]"));
        // Removing the non-digits leaves only the password, e.g. "[Registered, your password is
        // 4821]" becomes "4821".
        assertEquals("Login successfull", Farm.press(a, "Alpha", "F2", answer.replaceAll("\\D", ""), R.id.btnlogin));
    }

    @Test
    public void forgotPasswordShowsFarmersMessage() {
        MainActivity a = start();
        assertEquals("Please enter CODE ", Farm.press(a, "Alpha", "", "", R.id.btnforget));
        assertEquals("[Your password is secret]", Farm.press(a, "Alpha", "F1", "", R.id.btnforget));
        // Closed's port 1 refuses the page request, and that refusal is the text that gets shown.
        assertEquals("Connection refused", Farm.press(a, "Closed", "F1", "", R.id.btnforget));
    }
}
