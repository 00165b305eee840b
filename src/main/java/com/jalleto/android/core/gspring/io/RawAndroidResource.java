/*
 * Resource for a file under res/raw, identified by its resource id. Streams come from the
 * context's Resources, and the description shows the resource name looked up from the id.
 */
package com.jalleto.android.core.gspring.io;

import android.content.Context;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.core.gspring.R;

import java.io.IOException;
import java.io.InputStream;

class RawAndroidResource extends AbstractResource {
    private Context context;
    private int rawId;

    RawAndroidResource(Context context, int rawId) {
        this.context = context;
        this.rawId = rawId;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // An unknown id throws Resources.NotFoundException, which is unchecked and is not an
        // IOException.
        return context.getResources().openRawResource(rawId);
    }

    @Override
    public String getDescription() {
        // Formats the name returned by AppUtils.getResourceNameById into a string resource read
        // through the AppData context.
        return AppData.getContext().getString(R.string.core_g_spring_description_raw_file, AppUtils.getResourceNameById(context, rawId));
    }
}
