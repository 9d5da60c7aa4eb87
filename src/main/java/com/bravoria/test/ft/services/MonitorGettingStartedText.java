package com.bravoria.test.ft.services;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.util.ArrayList;

/**
 * Splits the localized getting-started message into text runs and their styles, kept in two
 * parallel lists.
 */
public class MonitorGettingStartedText {
   ArrayList styleList;
   ArrayList textList;
   private static final int FILECACHESIZE = 256*1024;
   private boolean m_bFirst = true;
   private boolean m_bStarted = false;
   private String  m_text = null;

  protected static FtDebug debug = new FtDebug("monitorgettingstartedtext");

    public MonitorGettingStartedText() {
       super();
       styleList = new ArrayList();
       textList = new ArrayList();
    }

    /**
     *  Is a style marker (ie. {n})
     */
    boolean isStyle ( String sCandidate ) {
      // Callers pass a substring that starts at '{', so only the digit and the closing brace are
      // checked; valid markers run from {0} to {7}.
      if ( sCandidate.length() > 2 ) {
         char ch = sCandidate.charAt(1);
         if (ch >= '0' && ch <= '7')
            if ( sCandidate.charAt(2) == '}' )
            return true;
      }
      return false;
    }

    /**
     *  Get a style markup string to match style marker
     */
    String getStyleMarkup ( char c ) {
      if ( c == '0' )
         return "largebold";
      else if (c == '1')
         return "large";
      else if (c == '2')
        return "starticon";
      else if (c == '3')
        return "stopicon";
      else if (c == '4')
        return "pauseicon";
      else if (c == '5')
        return "vpicon";
      else if (c == '6')
        return "dpicon";
      else if (c == '7')
        return "preficon";
      else
        return null;
    }

    public void parse() {

       String s = Message.fmt("monitor.getting.started.text");

       // Example: "{0}Hello{1}World" gives text "Hello" with style "largebold"; a text run is
       // kept only when another marker follows it, so "World" is dropped.
       int i1 = s.indexOf('{');
       int i2 = 0;
       String s2;
       while ( i1 != -1 ) {
          // character should be a number
          s2 = s.substring(i1);

          // style
          String sStyle = getStyleMarkup(s2.charAt(1));

         // look for another delimiter
         i2=s.indexOf('{', i1 + 2);
         s2 = s.substring(i2);
         while (true) {
            if ( isStyle (s2) ) {
               // pick out the string
               textList.add(s.substring(i1+3,i2));
               styleList.add(sStyle);
               break;
            }
            // A '{' that does not begin a style marker stays part of the text run.
            i2=s.indexOf('{', i2 + 1);
            // Parsing stops here and the runs found so far are kept.
            if ( i2 == -1 )
               // no style marker follows
               return;
            s2 = s.substring(i2);
         }

         // look for next delimiter
         i1=s.indexOf('{', i2+2);

       }
    }

    /**
     * Entry i here belongs with entry i of getText.
     */
    public String [] getStyle()  {
       String [] list = new String[styleList.size()];
       Object [] objects = styleList.toArray();
       for (int i = 0; i < objects.length ; i++)
          list[i] = (String)objects[i];
       return list;
    }

    public String [] getText() {
       String [] list = new String[textList.size()];
       Object [] objects = textList.toArray();
       for (int i = 0; i < objects.length ; i++)
          list[i] = (String)objects[i];
       return list;
    }
}
