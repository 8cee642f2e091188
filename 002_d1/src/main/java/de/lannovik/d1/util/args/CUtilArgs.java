/*
 * Turns a fixed argument array into settings. Arguments that start with neither '-' nor '/' and
 * contain '=' become datapool records. Single-letter options are read with their value attached.
 * Long options with a doubled prefix are looked up by name, either for their presence or for the
 * argument that follows them.
 */
package de.lannovik.d1.util.args;

import de.lannovik.d1.datapool.IDatapoolRecord;
import de.lannovik.d1.datapool.impl.CDatapoolRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CUtilArgs {

   private static final char[] STARTER = {'-', '/'};

   private final String[] mArgs;

   public CUtilArgs(String[] aArgs) {
      mArgs = aArgs;
   }

   public Collection<IDatapoolRecord> getDatapoolRecords() {

      List<IDatapoolRecord> list = new ArrayList<>();

      for (String arg : mArgs) {
         for (char s : STARTER) {
            // The test does not depend on s, so the break after adding a record keeps one argument
            // from producing two records.
            if (String.valueOf(STARTER).indexOf(arg.charAt(0)) < 0) {
               if (arg.indexOf('=') >= 0) {
                  String pair = arg;
                  String path = "";
                  String key = "";
                  String value = "True";
                  // For example, cfg/port=80 gives path cfg, key port and value 80, while verbose=
                  // splits into one part and keeps the value True. A key with three path parts,
                  // such as a/b/c=1, is skipped by the continue.
                  String[] parts = pair.split("=");
                  if (parts.length > 0) {
                     String[] pathpair = parts[0].split("/");
                     if (pathpair.length == 1) {
                        key = pathpair[0];
                     } else if (pathpair.length == 2) {
                        path = pathpair[0];
                        key = pathpair[1];
                     } else {
                        continue;
                     }
                  }
                  if (parts.length == 2) {
                     value = parts[1];
                  }
                  list.add(new CDatapoolRecord(path, key, value, "", false, false));
                  break;
               }
            }
         }
      }
      return list;
   }

   public String getPayload(char aKey) {

      for (String arg : mArgs) {
         for (char s : STARTER) {
            // The payload is everything after the prefix and the option letter, so -ofile.txt
            // asked for 'o' returns file.txt, and the first match wins.
            if (arg.length() > 1 && arg.charAt(0) == s) {
               if (arg.charAt(1) == aKey) {
                  return arg.substring(2);
               }
            }
         }
      }
      return null;
   }

   public String getPayload(String aKey) {

      // The loop stops one short of the end because a match returns the next argument, so --name
      // in the last position is never found. Both prefix characters must be the same, as in --name
      // or //name.
      for (int i = 0; i < mArgs.length - 1; i++) {
         String arg = mArgs[i];
         if (arg.length() > 2) {
            for (char s : STARTER) {
               if (arg.charAt(0) == s && arg.charAt(1) == s) {
                  String payload = arg.substring(2);
                  if (payload.equals(aKey)) {
                     return mArgs[i + 1];
                  }
               }
            }
         }
      }
      return null;
   }

   public boolean hasArgument(String aKey) {

      for (String arg : mArgs) {
         // Unlike getPayload(String), this check also covers the last argument, since no following
         // value is needed.
         if (arg.length() > 2) {
            for (char s : STARTER) {
               if (arg.charAt(0) == s && arg.charAt(1) == s) {
                  String payload = arg.substring(2);
                  if (payload.equals(aKey)) {
                     return true;
                  }
               }
            }
         }
      }
      return false;
   }
}
