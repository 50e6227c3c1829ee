/*
 * Checks that GetVersionCode.main, run with no arguments, prints exactly the version string.
 */
package air.com.WelraTec.Talralix;

import static org.junit.Assert.assertEquals;

import java.io.*;

import org.junit.Test;

public class GetVersionCodeTest {

    @Test
    public void printsTheVersion() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            GetVersionCode.main(new String[0]);
        } finally {
            // Restored in finally, so a main that throws cannot leave later tests writing into the
            // buffer.
            System.setOut(out);
        }
        assertEquals("3.0.15", printed.toString().trim());
    }
}
