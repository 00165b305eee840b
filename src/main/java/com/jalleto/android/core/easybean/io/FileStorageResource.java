/*
 * Resource over a local file, given as a path or a File. Unlike the other resources, it overrides
 * contentLength with File.length(), which reads no content and returns 0 for a missing file,
 * whereas getInputStream then throws FileNotFoundException.
 */
package com.jalleto.android.core.easybean.io;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.easybean.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 从本地存储中获取资源文件，返回输入流
 */
class FileStorageResource extends AbstractResource {
    private File file;

    FileStorageResource(String filePath) {
        this(new File(filePath));
    }

    FileStorageResource(File file) {
        this.file = file;
    }

    @Override
    public long contentLength() throws IOException {
        return file.length();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }

    @Override
    public String getDescription() {
        return AppData.getContext().getString(R.string.core_g_spring_description_storage_file, file.getPath());
    }
}
