package com.jalleto.android.app.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.multi.FileInfo;
import com.jalleto.android.app.land.base.multi.MultimediaDao;
import com.jalleto.android.app.land.base.multi.MultimediaInfo;
import com.jalleto.android.app.survey.daily.DailyReportInfo;
import com.jalleto.android.app.survey.year.YearReportInfo;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.AppPath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/** The survey's local databases, made from their beans through the DAOs of model_config.xml. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SurveyTestApplication.class)
public class SurveyDatabaseTest {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private AppApplication app;

    @Before
    public void setUp() {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        AppData.setContext(app);
    }

    private static com.fasterxml.jackson.databind.JsonNode json(String text) throws Exception {
        return MAPPER.readTree(text);
    }

    @Test
    public void reportsAreKeptInSurveyRecordDb() throws Exception {
        SurveyRecordSqliteDao dao = app.getModelObject(SurveyRecordSqliteDao.class);
        DailyReportInfo daily = new DailyReportInfo(json("{\"id\":\"DS001\",\"regionCode\":\"330106001\",\"landUseGb\":\"0101\",\"landUseGbName\":\"水田\"}"));
        dao.createOrUpdateDailyRecord(daily);
        assertEquals("0101（水田）", dao.queryDailyRecord("DS001").getLandUseGb());
        daily.setLandUseGb("0201（果园）");
        dao.createOrUpdateDailyRecord(daily);
        assertEquals(1, dao.queryDailyRecordCount("DS001"));
        assertEquals("0201（果园）", dao.queryDailyRecord("DS001").getLandUseGb());

        for (String id : new String[]{"YS001", "YS002"}) {
            dao.createOrUpdateYearRecord(new YearReportInfo(json("{\"id\":\"" + id + "\",\"regionCode\":\"330106002\"}")));
        }
        assertEquals(2, dao.queryYearRecordList(List.of("YS001", "YS002", "DS001")).size());
        assertEquals(0, dao.queryDailyRecordCount("YS001"));
        dao.deleteYearRecord("YS001");
        assertNull(dao.queryYearRecord("YS001"));
        assertEquals(1, dao.queryYearRecordCount("YS002"));

        File file = new File(AppPath.getAppSqliteFolder(app), "survey_record.db");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals(2, db.getVersion());
        }
    }

    @Test
    public void surveyPhotosAndTaskAttachmentsKeepTheirOwnTables() throws Exception {
        // the task attachments' DAO opens multimedia.db first, as the home screen's tasks do
        MultimediaDao annexDao = app.getModelObject(MultimediaDao.class);
        annexDao.replaceList(List.of(new MultimediaInfo("t1", null, "task", (FileInfo) null, "u1")));

        MultimediaSurveyDao dao = app.getModelObject(MultimediaSurveyDao.class);
        dao.replaceList(List.of(
                new MultimediaSurveyInfo(json("{\"id\":\"m1\",\"changingPolygonId\":\"DS001\",\"photoName\":\"1.jpg\"}")),
                new MultimediaSurveyInfo(json("{\"id\":\"m2\",\"changingPolygonId\":\"DS001\"}")),
                new MultimediaSurveyInfo(json("{\"id\":\"m3\",\"changingPolygonId\":\"DS002\"}"))));
        List<MultimediaSurveyInfo> spot = dao.queryList("DS001");
        assertEquals(2, spot.size());
        dao.deleteInfo("DS002", "m1");
        dao.deleteInfo("DS001", "m2");
        assertEquals("1.jpg", dao.queryList("DS001").get(0).getPhotoName());
        dao.deleteList("DS001");
        assertEquals(0, dao.queryList("DS001").size());
        assertEquals(1, dao.queryList("DS002").size());
        assertEquals(1, annexDao.queryByForId("t1").size());
    }

    @Test
    public void replacingASpotsPhotosWithAShorterListDropsTheRemovedOne() throws Exception {
        MultimediaSurveyDao dao = app.getModelObject(MultimediaSurveyDao.class);
        dao.replaceList(List.of(new MultimediaSurveyInfo(json("{\"id\":\"m1\",\"changingPolygonId\":\"DS001\"}")),
                new MultimediaSurveyInfo(json("{\"id\":\"m2\",\"changingPolygonId\":\"DS001\"}")),
                new MultimediaSurveyInfo(json("{\"id\":\"m3\",\"changingPolygonId\":\"DS002\"}"))));
        dao.replaceList(List.of(new MultimediaSurveyInfo(json("{\"id\":\"m1\",\"changingPolygonId\":\"DS001\"}"))));
        assertEquals("m1", dao.queryList("DS001").get(0).getId());
        assertEquals(1, dao.queryList("DS001").size());
        assertEquals(1, dao.queryList("DS002").size());
    }
}
