// Stand-in for the app's backend server (stubs/server): an uploaded file kept in the upload folder.
package landserver;

import java.io.File;

/** A multipart file part saved in the upload folder, served back at {@link #url()}. */
public final class StoredFile {
    private final String mPart;
    private final String mName;
    private final File mFile;
    private final String mUrl;

    StoredFile(String part, String name, File file, String url) {
        mPart = part;
        mName = name;
        mFile = file;
        mUrl = url;
    }

    /** the form field name of the part */
    public String part() { return mPart; }

    /** the file name the client sent */
    public String name() { return mName; }

    public File file() { return mFile; }

    /** the absolute URL at which the server hands the file back */
    public String url() { return mUrl; }
}
