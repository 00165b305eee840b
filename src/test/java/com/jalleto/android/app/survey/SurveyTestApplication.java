/*
 * Extends the test application so that, after its own setup, BaseSurveyRequest is given the model
 * reader, a way to fetch the logged-in user, and the application itself, in that order.
 */
package com.jalleto.android.app.survey;

import com.jalleto.android.app.land.base.TestAppApplication;

/** The test application with the survey request layer set up the way the main app's ProjectApplication.onCreate does it. */
public class SurveyTestApplication extends TestAppApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        BaseSurveyRequest.Companion.initModel(getModelReader());
        BaseSurveyRequest.Companion.initUserGet(this::getUserInfo);
        BaseSurveyRequest.Companion.init(this);
    }
}
