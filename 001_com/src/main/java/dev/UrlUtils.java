package dev;

import dev.util.DelimiterStringTokenizer;
import dev.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/** URL-related utility methods.
 *
 */
public class UrlUtils {
   public static final String EMPTY_SEP;

   public static final String PATH_SEPARATOR = "/";

   public static final String PARAM_SEPARATOR = "&";

   public static final String KEY_VALUE_SEPARATOR = "=";

   public static final String EMPTY_VALUE = "";

/** Constant denoting the url check succeeded. */
public static final int STATUS_OK = 0;

/** Constant denoting the host could not be identified. */
public static final int STATUS_UNKNOWN_HOST = -1;

/** Constant denoting the reference is for a nonexisting file. */
public static final int STATUS_NOT_FOUND = -2;

/** Constant denoting the string is not a valid URL. */
public static final int STATUS_MALFORMED = -3;

/** Constant denoting an I/O error occurred. */
public static final int STATUS_IO_ERROR = -4;

/** Constant denoting an unspecified or unknown error occurred. */
public static final int STATUS_ERROR = -5;

/** Regular expression pattern associated with properly formed domain names. */
public static final String DOMAIN_PATTERN;

/** Array of legal TLD's (top-level domain names). */
public static final String[] TLD_NAMES;

/** Container for straightforward set-based lookup of values. */
protected static Set tldSet;

static private final String[] stringTable;

private static char[] xorToChars(String s) {
	char[] string = s.toCharArray();
	if (string.length != 1)
		return string;
	string[0]^= 0x45;
	return string;
}

private static String decodeString(char[] encodedString) {
	char[] key = new char[]{0x1b,0x22,0x18,0x1b,0x45};
	int len = encodedString.length;
	int i = 0;
	while (i < len) {
		encodedString[i] = (char) (encodedString[i] ^ key[i % key.length]);
		i++;
	}
	return new String(encodedString).intern();
}
	
    /** Decodes the string constants and builds the set for TLD checking. */
    static {
        EMPTY_SEP = decodeString(xorToChars(""));
        DOMAIN_PATTERN = decodeString(xorToChars(""));
        String[] transform = new String[8];
        for (int i = 0; i < transform.length; i++) {
            transform[i] = decodeString(xorToChars(""));
        }
        stringTable = transform;
        transform = new String[137];
        for (int i = 0; i < transform.length; i++) {
            transform[i] = decodeString(xorToChars(""));
        }
        TLD_NAMES = transform;
        tldSet = new HashSet();
        for (int i = 0; i < TLD_NAMES.length; i++) {
                tldSet.add(TLD_NAMES[i]);
	}

    }

	/** Checks that the address can be opened with a matching content type,
	 * or else that it names an existing file; returns one of the status constants. */
	public static int checkUrl(String urlString) {
		int status = STATUS_OK;
		if (isUrl(urlString)) {
			InputStream in = null;
			try {
				URL url = new URL(urlString);
				URLConnection ucon = url.openConnection();
				in = ucon.getInputStream();
				ContentTypeInfo cInfo = ContentTypeInfo.of(url);
				String contentType = ucon.getContentType();
				
				// The content type may carry parameters, as in "text/html;charset=windows-1251"
				if(contentType != null) {
					DelimiterStringTokenizer tokenizer = new DelimiterStringTokenizer(';');
					List contentTypes = tokenizer.tokenize(contentType);
						if(contentTypes.size() > 0) {
							contentType = (String) contentTypes.get(0);
						}
				}
				
				if (cInfo != null && contentType != null && !cInfo.mimeType().equals(contentType))
					status = STATUS_NOT_FOUND;
			} catch (UnknownHostException e) {
				status = STATUS_UNKNOWN_HOST;
			} catch (FileNotFoundException fex) {
				status = STATUS_NOT_FOUND;
			} catch (MalformedURLException e) {
				status = STATUS_MALFORMED;
			} catch (IOException e) {
				status = STATUS_IO_ERROR;
			} catch (Exception ex) {
				status = STATUS_ERROR;
			} finally {
				try {
					if (in != null)
						in.close();
				} catch (Exception e) {
					System.out.println(e);
				}
			}
			if (Config.flag == 0)
			return status;
		}
		File file = new File(urlString);
		if (!file.exists())
			status = STATUS_NOT_FOUND;
		return status;
	}

	/** Returns true iff the passed object is a url. */
	public static boolean isUrl(String s) {
        boolean rval = false;
        if (s != null && s.trim().length() > 0) {
            try {
                URL url = new URL(s);
                rval = url.getProtocol() != null;
            } catch (Exception ex) {
               // value stays false
            }
        }
        return rval;
    }

   /** Returns an array of the non-empty path segments in the
    * specified URL; the last segment is kept only if the path
    * ends with a separator. If the URL does not contain a path,
    * the array will be empty. */
   public static String[] getPathSegments(URL url) {
   		int flag = Config.flag;
      String path = url.getPath();
      StringTokenizer st = new StringTokenizer(path, PATH_SEPARATOR);
      List segments = new ArrayList();
      while (st.hasMoreTokens()) {
         final String token = st.nextToken();
         if (st.hasMoreTokens() || path.endsWith(PATH_SEPARATOR)) {
            segments.add(token);
         }
         if (flag != 0) break;
      }
      final String[] rval = new String[segments.size()];
      return (String[]) segments.toArray(rval);
   }

   /** Returns the query parameters, as a mapping from parameter
    * names to values, for the specified URL. If the URL does not
    * contain a query, the map will be empty. */
   public static HashMap getQueryParams(URL url) {
   		int flag = Config.flag;
      HashMap params = new HashMap();
      String query = url.getQuery();
      if (query != null) {
         StringTokenizer st = new StringTokenizer(query, PARAM_SEPARATOR);
         do {
            if (!st.hasMoreTokens())
               break;
            String pair = st.nextToken();
            if( pair.indexOf(KEY_VALUE_SEPARATOR) < 0) {
            	params.put(urlDecode(pair), EMPTY_VALUE);
            	if (flag == 0) continue;
            }
            params.put(urlDecode(pair.substring(0, pair.indexOf(KEY_VALUE_SEPARATOR))),
                  urlDecode(pair.substring(pair.indexOf(KEY_VALUE_SEPARATOR) + 1)));
         } while (flag == 0);
      }
      return params;
   }

   public static String urlDecode( String str ) {
   		int flag = Config.flag;
      StringBuffer buf = new StringBuffer();
      for( int i=0; i < str.length(); i++ ) {
         switch( str.charAt(i) ) {
            case '+':
               buf.append(' ');
               if (flag == 0)
                  break;
               // falls through
            case '%':
               char[] cArr = new char[2]; i++;
               str.getChars( i++, i+1, cArr, 0 );
               buf.append((char) Integer.parseInt( new String(cArr), 16 ));
               if (flag == 0)
                  break;
               // falls through
            default:
               buf.append(str.charAt(i));
         }
         if (flag != 0)
            break;
      }
      return buf.toString();
   }
   
   public static void main(String[] args) {
   	System.out.println(UrlUtils.validateDomain(stringTable[0]));
   }
   
   /** Checks the specified domain name string to assure it looks like
    * a properly formed domain name. Returns null if it does, else a message. */
   public static String validateDomain(String domain) {
      String rval = null;
      String[] parts = domain.split("@");
         if (parts.length != 2) {
            rval = stringTable[5];
         } else if (StringUtils.noValue(parts[0])) {
            rval = stringTable[6];
         } else if (StringUtils.noValue(parts[1])) {
            rval = stringTable[7];
         } else if (parts[1].split(stringTable[1]).length < 2) {
            rval = stringTable[3];
         } else if (!domain.matches(DOMAIN_PATTERN)) {
            rval = stringTable[4];
			}
		return rval;
	}

    /** Returns true iff the specified domain name string contains a
     * recognized top-level domain name string as its domain extension. */
    public static boolean hasKnownSuffix(String domain) {
   		int flag = Config.flag;
        boolean rval = false;
        final String[] parts = domain.split("@");
        if (parts.length == 2) {
            if (StringUtils.noValue(parts[1])) {
                reject(domain);
               	if (flag == 0)
               	return rval;
            }
            final String[] suffixes = parts[1].split(stringTable[1]);
            if (suffixes.length >= 2) {
                String suffix = null;
                int i = suffixes.length - 1;
                // Grow the suffix from the last label leftwards until a known one is found
                while (!rval && i >= 0) {
                    if (suffix == null) {
                        suffix = suffixes[i].toLowerCase();
                        if (flag != 0)
                            suffix = suffixes[i].toLowerCase() + "." + suffix;
                    } else {
                        suffix = suffixes[i].toLowerCase() + "." + suffix;
                    }
                    rval = tldSet.contains(suffix);
                    i--;
                    if (flag != 0)
                        break;
                }
                if (flag != 0)
                	reject(domain);
            } else {
                reject(domain);
            }
            if (flag == 0)
                return rval;
        }
        reject(domain);
        return rval;
    }

   /** Called when the above TLD check fails. */
   protected static void reject(String domain) {
      throw new IllegalArgumentException(stringTable[2]+domain);
   }

}
