package org.geometerplus.zlibrary.ui.android.library;

import android.app.Application;

/**
 * Stand-in for FBReaderJ's ZLAndroidApplication, which no registry serves: a plain Application,
 * so that MainApplication, which extends it, runs. It starts nothing of FBReader's.
 */
public class ZLAndroidApplication extends Application {
}
