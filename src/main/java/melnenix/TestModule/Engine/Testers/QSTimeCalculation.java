package melnenix.TestModule.Engine.Testers;

/**
 * How QSTestRunner reads the "time" of a tester's result: defaultTime is a
 * System.currentTimeMillis() stamp, turned into the ms elapsed since the test started.
 */
public enum QSTimeCalculation {
    defaultTime
}
