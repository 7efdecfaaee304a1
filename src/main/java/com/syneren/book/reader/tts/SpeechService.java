/*
 * Runs a service that shows the text-to-speech playback notification and reacts to its pause and
 * close buttons. Each `onStartCommand` intent is posted to a handler on a dedicated
 * `HandlerThread`, so `handleCommand` processes intents one at a time, in arrival order, off the
 * main thread. The `speech_type` extra selects the action: 4 builds the notification and puts the
 * service in the foreground, 2 toggles pause in `ReaderSettings`, and 3 clears the speaking flag
 * on the main thread. The notification's buttons send intents of type 2 and 3 back to this service
 * through `createActionIntent`, closing the loop.
 */
package com.syneren.book.reader.tts;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.syneren.android.log.Logger;
import com.syneren.android.util.AppContext;
import com.syneren.book.util.DimenUtils;
import com.syneren.book.util.ScreenUtils;
import com.syneren.book.base.img.ImageLoader;
import com.syneren.book.base.push.notification.NotificationHelper;
import com.syneren.book.common.router.RouterActivity;
import com.syneren.book.reader.settings.ReaderSettings;
import com.syneren.book.widget.CoverDrawer;

import net.hzread.book.R;

public class SpeechService extends Service {
    /**
     * These fields are written in `onCreate` and read in `onStartCommand` and `onDestroy`;
     * `volatile` makes the writes visible across threads.
     */
    private volatile Looper looper;
    private volatile ServiceHandler serviceHandler;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("SpeechService", "onCreate");
        HandlerThread handlerThread = new HandlerThread("SpeechService");
        handlerThread.start();

        this.looper = handlerThread.getLooper();
        this.serviceHandler = new ServiceHandler(looper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Id 100 is the same notification id that case 4 passes to `showNotification`.
        NotificationHelper.getInstance().cancel(100);
        stopForeground(true);
        // `quit()` discards pending messages, so commands still queued when the service is
        // destroyed are never handled.
        looper.quit();
        Logger.debug("SpeechService", "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = serviceHandler.obtainMessage();
        msg.obj = intent;
        serviceHandler.sendMessage(msg);

        // With `START_STICKY`, the system may recreate the service and deliver a null intent.
        // `handleCommand` ignores a null intent.
        return START_STICKY;
    }

    @WorkerThread
    protected void handleCommand(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }

        int type = intent.getIntExtra("speech_type", -1);
        switch (type) {
            case 4: {
                boolean isPause = intent.getBooleanExtra("speech_is_pause", false);
                String chapterName = intent.getStringExtra("speech_chapter_name");
                String chapterAuthor = intent.getStringExtra("speech_chapter_author");
                String speechImage = intent.getStringExtra("speech_image");
                String speechPath = intent.getStringExtra("speech_path");

                // This uri becomes the data of the notification's tap intent, which opens
                // `RouterActivity`.
                Uri uri = Uri.parse(intent.getStringExtra("speech_uri"));
                showNotification(this, 100, isPause, uri,
                        chapterName, chapterAuthor, speechImage, speechPath);
                break;
            }
            case 2: {
                ReaderSettings.getInstance().togglePause();
                break;
            }
            case 3: {
                // `subscribeOn(mainThread)` makes the check-and-clear of the speaking flag run on
                // the main thread. The handler thread does not wait for it.
                Observable.just(true)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .map(new Function<Boolean, Boolean>() {
                            @Override
                            public Boolean apply(Boolean aBoolean) {
                                if (ReaderSettings.getInstance().isSpeaking()) {
                                    ReaderSettings.getInstance().setSpeaking(false);
                                }
                                return true;
                            }
                        })
                        .subscribe();
                break;
            }
            default:
                break;
        }

    }

    @WorkerThread
    private void showNotification(Context context, int notificationId, boolean isPause, Uri uri, String chapterName,
                                  String chapterAuthor, String coverUrl, String coverPath) {
        // Null names are replaced with empty text, so the `RemoteViews` text fields and titles
        // never receive null.
        if (chapterName == null) {
            chapterName = "";
        }
        if (chapterAuthor == null) {
            chapterAuthor = "";
        }

        Bitmap bitmap = null;
        try {
            // A local cover path is drawn into a bitmap sized by two dimension resources.
            // Otherwise the cover is loaded from the URL at twice the screen width; for example, a
            // width of 1080 requests 2160. Any exception leaves `bitmap` null, and the
            // notification is then shown without a cover.
            if (!TextUtils.isEmpty(coverPath)) {
                bitmap = createCoverBitmap(AppContext.getContext(), chapterAuthor, coverPath,
                        (int) DimenUtils.getDimension(R.dimen.distance_50), (int) DimenUtils.getDimension(R.dimen.distance_72));
            } else {
                int size = (int) (ScreenUtils.getScreenWidth(AppContext.getContext()) * 2.0f);
                bitmap = ImageLoader.loadBitmap(context, coverUrl, size);
            }
        } catch (Exception e) {
            Logger.error("SpeechService", "get cover error : " + e);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Logger.error("SpeechService", "notificationManager is null");
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "tts_play");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, RouterActivity.class);
        intent.setData(uri);
        // Because of the fixed request code 0 and `FLAG_UPDATE_CURRENT`, each new notification
        // updates the same pending intent with the latest uri.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_speech_notification);
        // The button shows the play icon while paused and the pause icon while playing.
        remoteViews.setImageViewResource(R.id.notification_pause, isPause ? R.drawable.ic_notification_play : R.drawable.ic_notification_pause);
        remoteViews.setOnClickPendingIntent(R.id.notification_pause, createActionIntent(context, 2));
        remoteViews.setOnClickPendingIntent(R.id.notification_close, createActionIntent(context, 3));
        remoteViews.setTextViewText(R.id.notification_name, chapterName);
        remoteViews.setTextViewText(R.id.notification_author, chapterAuthor);
        if (bitmap != null) {
            remoteViews.setImageViewBitmap(R.id.notification_cover, bitmap);
        }

        builder.setContentTitle(chapterName)
                .setContentText(chapterName)
                .setSmallIcon(R.drawable.push_small)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setCustomContentView(remoteViews)
                .setCustomBigContentView(remoteViews)
                .setVibrate(new long[]{0})
                .setSound(null);

        // On Android O and later, the channel id must match the builder's `tts_play`. The channel
        // is created with low importance and with no lights, vibration or sound.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "tts_play";
            NotificationChannel channel = new NotificationChannel(channelId,
                    "语音朗读", NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            builder.setChannelId(channelId);
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = builder.build();
        // The same id goes to `startForeground` and to `notify`, so later updates replace this one
        // notification instead of adding another.
        startForeground(notificationId, notification);
        notificationManager.notify(notificationId, notification);
    }

    private PendingIntent createActionIntent(Context context, int type) {
        Intent intent = new Intent(context, SpeechService.class);
        intent.putExtra("speech_type", type);
        // The request code is the action type. Without it, the pause and close intents would
        // differ only in extras, which `PendingIntent` matching ignores, and `FLAG_UPDATE_CURRENT`
        // would let one overwrite the other.
        return PendingIntent.getService(context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private Bitmap createCoverBitmap(Context context, String bookName, String coverUri, int width, int height) {
        CoverDrawer coverDrawer = new CoverDrawer(context);
        coverDrawer.setData(bookName, coverUri);
        // CoverDrawer draws onto a blank `ARGB_4444` bitmap of exactly width by height pixels.
        Bitmap coverBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        coverDrawer.drawTo(coverBitmap);
        return coverBitmap;
    }

    /**
     * Each message's `obj` carries the intent from `onStartCommand`. This handler runs on the
     * service's own looper.
     */
    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            handleCommand((Intent) msg.obj);
        }
    }
}
