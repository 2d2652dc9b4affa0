/*
 * Checks CLib's string helpers, with CLib built on a null argument: decr reverses Encr, and
 * webpageresult keeps the first bracketed part, or gives "" when there is none.
 */
package files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class CLibTest {
    private final CLib clib = new CLib(null);

    @Test
    public void decrGivesBackWhatEncrHid() {
        String hidden = clib.Encr("Cane 2026");
        assertNotEquals("Cane 2026", hidden);
        assertEquals("Cane 2026", clib.decr(hidden));
    }

    @Test
    public void webpageresultTakesFirstBracketedPart() {
        assertEquals("[Your password is 1234]", clib.webpageresult("<p>[Your password is 1234]</p><p>[x]</p>"));
        assertEquals("", clib.webpageresult("<h1>Server Error</h1>"));
    }
}
