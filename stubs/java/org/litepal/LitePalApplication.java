package org.litepal;

import android.app.Application;

/**
 * Replacement for LitePal's org.litepal.LitePalApplication (the LitePal ORM library is not
 * served): the Application the app's own Application extends; the app hands itself to
 * LitePal.initialize, so nothing more is kept here.
 */
public class LitePalApplication extends Application {
}
