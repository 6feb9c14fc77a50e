package app;

public class Constants {
    // pieces of a "javascript:" url that runs a test in a try and a fallback in its catch
    public static final String jsprefix = "javascript:(function(){";
    public static final String jstrybeginning = "try{";
    public static final String jstrymiddle = "}catch(e){";
    public static final String jstryend = "}";
    public static final String jssuffix = "})()";
}
