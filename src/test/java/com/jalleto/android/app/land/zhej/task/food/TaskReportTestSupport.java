/*
 * Login, dialog and photo helpers for the task report tests. login reads one user record from the
 * LandServer store and gives that user a per-module area and level taken from the record's
 * permissions. It then installs the user on the application and the token on BaseRequest. confirm
 * answers the latest alert dialog. photos writes small files into a folder and wraps each as a
 * MultimediaAnnexInfo that an UploaderView can take.
 */
package com.jalleto.android.app.land.zhej.task.food;

import android.content.DialogInterface;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.BaseRequest;
import com.jalleto.android.app.land.base.bean.ModelInfo;
import com.jalleto.android.app.land.base.bean.UserInfo;
import com.jalleto.android.app.land.base.bean.UserModelInfo;
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo;
import com.jalleto.android.app.survey.SurveyTestSupport;
import com.jalleto.android.gt.base.system.entity.Multimedia;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import landserver.LandServer;

/** Shared by the non-food, supplementary farmland and protection task tests (the list helpers are TaskListTestSupport's). */
public final class TaskReportTestSupport {
    private TaskReportTestSupport() {
    }

    /** logs the sample user {@code id} in with a server-issued token and his level in the three modules */
    public static UserInfo login(LandServer server, String id) {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        ObjectNode u = server.store().byId("users", "id", id);
        String loginName = u.path("loginName").asText();
        String name = u.path("name").asText();
        UserInfo user = new UserInfo(loginName, u.path("area").asText(), name, u.path("userLevel").asInt(),
                server.issueToken(u), new Date(), 7L * 24 * 3600 * 1000);
        Map<String, UserModelInfo> sysMap = new HashMap<>();
        for (ModelInfo m : new ModelInfo[]{ModelInfo.GD_FLH, ModelInfo.GD_WYHC, ModelInfo.GD_HXGH}) {
            // Each of the three module codes needs an object under permissions: Jackson's path
            // yields a MissingNode otherwise, and the cast throws ClassCastException. Unlike
            // TaskListTestSupport.login, the level and area come from this object, not from the
            // caller.
            ObjectNode p = (ObjectNode) u.path("permissions").path(m.getCode());
            String area = p.path("area").asText();
            sysMap.put(m.getCode(), new UserModelInfo(id, loginName, name, area, p.path("level").asInt(), m.getCode(), area));
        }
        user.setSysMap(sysMap);
        app.setUserInfo(user);
        BaseRequest.Companion.initToken(user.getToken());
        return user;
    }

    /** confirms the dialog just shown */
    public static void confirm() {
        SurveyTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Resetting clears the latest dialog, so the next confirm waits for a newly shown one
        // instead of clicking this one again.
        ShadowAlertDialog.reset();
    }

    /** {@code n} photos taken at lon/lat (a tiny JPEG each), not uploaded yet */
    public static List<Multimedia> photos(File dir, int n, String type) throws Exception {
        List<Multimedia> data = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Names run from photo0.jpg upward, so a second call on the same folder overwrites
            // earlier files; for example, n = 3 after n = 2 rewrites photo0 and photo1 and adds
            // photo2.
            File photo = new File(dir, "photo" + i + ".jpg");
            // try-with-resources closes each file before it is added to the list.
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            }
            // The file's path fills the first two arguments, and every photo carries the same
            // lon/lat, 120.13 and 30.25, and the current date.
            data.add(new MultimediaAnnexInfo(photo.getPath(), photo.getPath(), type, "", 0, 0, 0, 0, 120.13, 30.25,
                    new Date(), null, null, -1, null, null, null, null));
        }
        return data;
    }
}
