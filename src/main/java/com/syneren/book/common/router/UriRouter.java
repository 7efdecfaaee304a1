package com.syneren.book.common.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.syneren.android.log.Logger;
import com.syneren.android.util.AppContext;
import com.syneren.book.MainActivity;
import com.syneren.book.app.PageRouter;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.common.router.handlers.BindAccountUriHandler;
import com.syneren.book.common.router.handlers.BookDetailUriHandler;
import com.syneren.book.common.router.handlers.BookListUriHandler;
import com.syneren.book.common.router.handlers.BookshelfUriHandler;
import com.syneren.book.common.router.handlers.BookStoreUriHandler;
import com.syneren.book.common.router.handlers.CatalogUriHandler;
import com.syneren.book.common.router.handlers.CoinRechargeFullScreenUriHandler;
import com.syneren.book.common.router.handlers.CoinRechargeUriHandler;
import com.syneren.book.common.router.handlers.ConditionQueryUriHandler;
import com.syneren.book.common.router.handlers.DiscountListUriHandler;
import com.syneren.book.common.router.handlers.FeaturedUriHandler;
import com.syneren.book.common.router.handlers.FreeUriHandler;
import com.syneren.book.common.router.handlers.ListPageUriHandler;
import com.syneren.book.common.router.handlers.MainUriHandler;
import com.syneren.book.common.router.handlers.OpenHistoryUriHandler;
import com.syneren.book.common.router.handlers.PagePayUriHandler;
import com.syneren.book.common.router.handlers.RankListUriHandler;
import com.syneren.book.common.router.handlers.ReaderUriHandler;
import com.syneren.book.common.router.handlers.SearchUriHandler;
import com.syneren.book.common.router.handlers.UserCenterUriHandler;
import com.syneren.book.common.router.handlers.WebsiteUriHandler;
import com.syneren.book.splash.SplashActivity;

import java.util.HashSet;
import java.util.Set;

public class UriRouter {

    /**
     * Filled once when the class loads and never changed afterwards. HashSet has no iteration
     * order, so each handler's path must be unique; if two handlers shared a path, which one ran
     * would be unspecified. The handler classes shown do not override equals or hashCode, so every
     * instance added is kept.
     */
    private static Set<UriHandler> handlers = new HashSet<>();
    static {
        handlers.add(new MainUriHandler());
        handlers.add(new ReaderUriHandler());
        handlers.add(new CatalogUriHandler());
        handlers.add(new SearchUriHandler());
        handlers.add(new BookDetailUriHandler());
        handlers.add(new FeaturedUriHandler());
        handlers.add(new UserCenterUriHandler());
        handlers.add(new WebsiteUriHandler());
        handlers.add(new RankListUriHandler());
        handlers.add(new ConditionQueryUriHandler());
        handlers.add(new BookListUriHandler());
        handlers.add(new ListPageUriHandler());
        handlers.add(new BookStoreUriHandler());
        handlers.add(new DiscountListUriHandler());
        handlers.add(new OpenHistoryUriHandler());
        handlers.add(new BookshelfUriHandler());
        handlers.add(new CoinRechargeUriHandler());
        handlers.add(new PagePayUriHandler());
        handlers.add(new CoinRechargeFullScreenUriHandler());
        handlers.add(new FreeUriHandler());
        handlers.add(new BindAccountUriHandler());
    }

    /**
     * Returns false for a null intent or for any action other than ACTION_VIEW; otherwise it
     * returns whatever handleUri gives for the intent's data.
     */
    public static boolean handleIntent(Context context, Intent intent) {
        Logger.debug("handleIntent: intent = " + intent);
        if (intent == null) {
            Logger.warn("handleIntent: intent = null");
            return false;
        }

        String action = intent.getAction();
        if (!Intent.ACTION_VIEW.equals(action)) {
            Logger.warn("handleIntent: action = " + action);
            return false;
        }

        return handleUri(context, intent.getData());
    }

    /**
     * Returns true when the URI went to the splash screen, a handler or another activity. Returns
     * false when the URI was null, had the wrong scheme or no path, or when the fallback launch
     * failed.
     */
    public static boolean handleUri(Context context, Uri uri) {
        if (uri == null) {
            Logger.warn("handleIntent: data = null");
            return false;
        }

        String path = uri.getPath();
        String source = uri.getQueryParameter("source");
        // Tracking happens before any check, so routes that are later rejected are still recorded.
        Analytics.trackRoute(path, source);
        boolean mainStarted = PageRouter.getInstance().isStarted(MainActivity.class);
        Logger.info("Router", "MainActivity has " + (mainStarted? "" : "not ") + "started");
        // This runs before the scheme check, so while MainActivity is not running every non-null
        // URI goes to SplashActivity and reports success, whatever its scheme.
        if (!mainStarted) {
            SplashActivity.launch(context, uri);
            return true;
        }

        String scheme = uri.getScheme();
        // Case-sensitive comparison with the literal scheme; the authority that buildUri sets is
        // never checked.
        if (!"syneren".equals(scheme)) {
            Logger.warn("handleIntent: scheme = " + scheme);
            return false;
        }

        if (TextUtils.isEmpty(path)) {
            Logger.warn("handleIntent: path is empty");
            return false;
        }

        for (UriHandler handler : handlers) {
            if (path.equals(handler.getPath())) {
                handler.handle(context, uri);
                return true;
            }
        }

        // 最后，交给其他模块的UriHandler处理
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.warn("handleUri error: data = " + uri);
            return false;
        }
    }

    public static Uri.Builder buildUri(String path) {
        String packageName = AppContext.getContext().getPackageName();
        return new Uri.Builder()
                .scheme("syneren")
                .authority(packageName)
                .path(path);
    }

}
