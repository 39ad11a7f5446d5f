/*
 * Stand-in for AndroidX Core's notification builder (h.d), which no registry reachable here
 * serves: only the members MyFirebaseMessage calls, each handed to android.app.Notification.Builder.
 */
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

public class h {
    public static class d {
        private final Notification.Builder builder;

        public d(Context context, String channelId) {
            builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        }

        public d a(Bitmap largeIcon) { builder.setLargeIcon(largeIcon); return this; }
        public d a(int smallIcon) { builder.setSmallIcon(smallIcon); return this; }
        public d a(CharSequence title) { builder.setContentTitle(title); return this; }
        public d b(CharSequence text) { builder.setContentText(text); return this; }
        public d c(CharSequence ticker) { builder.setTicker(ticker); return this; }
        public d a(long when) { builder.setWhen(when); return this; }
        public d b(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }
        public d c(int priority) { builder.setPriority(priority); return this; }
        public d a(PendingIntent intent) { builder.setContentIntent(intent); return this; }
        public Notification b() { return builder.build(); }
    }
}
