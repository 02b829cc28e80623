package com.rentetra.downwithheroes;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the app under Robolectric, its host here (a start, not a test).
 * Arguments: slotID defaultKey [ext]. The stand-in ad server must be running at the manifest's address.
 */
public class AppStart {

    public static void main(String[] args) {
        System.setProperty("start.slotID", args.length > 0 ? args[0] : "demo_slot");
        System.setProperty("start.defaultKey", args.length > 1 ? args[1] : "");
        System.setProperty("start.ext", args.length > 2 ? args[2] : "");
        Result result = JUnitCore.runClasses(AppRun.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
