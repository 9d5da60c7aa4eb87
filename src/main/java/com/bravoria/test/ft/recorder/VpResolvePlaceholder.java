/*
 * Resolves template placeholders for a verification point. "vp" placeholders give the type or
 * description passed to the constructor. "testobject" placeholders give the cached test object's
 * name, class, role or domain, and fall back to reading a property of the same name. Any other
 * placeholder, and any unmatched "vp" argument, goes to DefaultResolvePlaceholder. Every result
 * passes through adjustCase.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FtDebug;

public class VpResolvePlaceholder extends DefaultResolvePlaceholder {

  protected static FtDebug debug = new FtDebug ("record");

  protected static final String TESTOBJECT = "testobject";
  protected static final String VP = "vp";
  protected static final String NULL = "null";
    
  private CachedTestObject testObj = null;
  protected String vpType = null;
  protected String vpDescription = null;

  public VpResolvePlaceholder (CachedTestObject to, String vt, String vd) {
      testObj = to;
      vpType = vt;
      vpDescription = vd;
  }

  public String resolve (String placeholder, String argument, int line) {

      if (FtDebug.DEBUG) debug.debug ( new StringBuffer ("MAP: Resolve: ").append(argument).toString());

    String lc = placeholder.toLowerCase();    
    String arg = argument.trim();
    // A sentinel compared by reference with the same literal. Any value that was resolved replaces
    // it.
    String result = "foobar";


    if (lc.equals(VP)) {
      if (arg.equalsIgnoreCase("type")) {
        result = vpType;
      } else if (arg.equalsIgnoreCase("description")) {
        result = vpDescription;
      }
    } else if (lc.equals(TESTOBJECT)) {
      if (arg.equalsIgnoreCase("#name")) {
        result = testObj.getDescriptiveName();
      } else if (arg.equalsIgnoreCase("#description")) {
        String name = testObj.getDescriptiveName();
        // When there is no usable descriptive name (null or the text "null"), the simple class
        // name is used instead.
        result = (name == null || name.equals(NULL)) ? FtReflection.getSimpleClassName( testObj.getObjectClassName()) : name;
      } else if (arg.equalsIgnoreCase("#domain")) {
        Object o = testObj.getDomain();
        if (o != null && o instanceof DomainTestObject) {
             o = ((DomainTestObject) o).getName();
        }
        // A domain that is not a DomainTestObject is shown through toString. No domain gives
        // "unknown".
        result = (o == null) ? "unknown" : o.toString();
      } else if (arg.equalsIgnoreCase("#role")) {
            result = testObj.getRole();
      } else if (arg.equalsIgnoreCase("#class")) {
            result = testObj.getObjectClassName();
      } else if (arg.equalsIgnoreCase("#classname") || arg.equalsIgnoreCase(".classname")) {
            result = FtReflection.getSimpleClassName(testObj.getObjectClassName());
      }
    
    // Only for "testobject": an unrecognised argument is looked up as a property of the object,
    // and a missing property gives the text "null".
    if (result == "foobar") {
        Object prop = testObj.getProperty(arg);
        if (prop == null) {
            result = NULL;
        } else {
            result = prop.toString();
        }
    }
  }        

    // An unknown "vp" argument keeps the sentinel and so falls through to the default resolver.
    if (result != "foobar") {
        return adjustCase(result);
      } else {
        return adjustCase(super.resolve (placeholder, argument, line));
      }
  }
}
