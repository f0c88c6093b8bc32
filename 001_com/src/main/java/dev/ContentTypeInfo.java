package dev;

import java.net.URL;

/** The MIME type expected for a URL's file extension. */
public class ContentTypeInfo {
    private static final String[][] TYPES = {
        {"html", "text/html"}, {"htm", "text/html"}, {"txt", "text/plain"}, {"xml", "application/xml"},
        {"pdf", "application/pdf"}, {"zip", "application/zip"}, {"gif", "image/gif"},
        {"png", "image/png"}, {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}};

    private final String mimeType;

    private ContentTypeInfo(String mimeType) {
        this.mimeType = mimeType;
    }

    /** Returns the info for the URL's file extension, or null when the extension is not known. */
    public static ContentTypeInfo of(URL url) {
        String path = url.getPath();
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i][0].equals(extension))
                return new ContentTypeInfo(TYPES[i][1]);
        }
        return null;
    }

    public String mimeType() {
        return mimeType;
    }
}
