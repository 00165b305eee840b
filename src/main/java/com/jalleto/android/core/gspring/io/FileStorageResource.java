/*
 * Resource for a file on local storage, built from either a path or a File. It reports size from
 * file metadata instead of reading the content.
 */
package com.jalleto.android.core.gspring.io;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.gspring.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class FileStorageResource extends AbstractResource {
    private File file;

    FileStorageResource(String path) {
        // The path is wrapped unchanged, so a relative path resolves against the process working
        // directory.
        this(new File(path));
    }

    FileStorageResource(File file) {
        this.file = file;
    }

    @Override
    public long contentLength() throws IOException {
        // No stream is opened here. File.length returns 0 for a missing file, so a zero length
        // does not prove the file exists.
        return file.length();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Throws FileNotFoundException when the file is missing or cannot be opened for reading.
        return new FileInputStream(file);
    }

    @Override
    public String getDescription() {
        return AppData.getContext().getString(R.string.core_g_spring_description_storage_file, file.getPath());
    }
}
