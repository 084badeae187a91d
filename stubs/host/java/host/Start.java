/*
 * Stand-in for the phone that runs the app: starts the stand-in server of stubs/server, then has
 * Robolectric (the host here) launch HomeActivity from the launcher intent, lets the home screen
 * load, and writes a picture of the window and its visible texts under target/start/.
 * Usage: mvn -q test-compile exec:java [-Dexec.args="videoid=3" | -Dexec.args="showid=5"]
 */
package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;

public class Start {

    public static void main(String[] args) {
        for (String arg : args) {
            String[] pair = arg.split("=", 2);
            if (pair.length == 2) System.setProperty("start.extra." + pair[0], pair[1]);
        }
        Result result = new JUnitCore().run(Request.method(Launch.class, "launch"));
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
