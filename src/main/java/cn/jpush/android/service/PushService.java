/*
 * Runs a long-lived Android service that keeps one push connection open, retries it with backoff
 * and answers intents sent by the SDK. onCreate checks the configuration and builds the binder,
 * PushHandler and ConnectionThread. It also arms a repeating wakeup alarm at the heartbeat
 * interval. onStartCommand matches each intent action against entries of the strings table and
 * turns it into protocol requests, connection starts or stops, handler messages or ConfigStore
 * updates. The static callbacks onConnected, onLoggedIn, onDisconnected and onHeartbeatTimeout
 * take the service and update the shared counters. A nonzero ConnectTask.connectionHandle is read
 * everywhere as meaning a connection exists.
 */
package cn.jpush.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import cn.jpush.android.ConfigStore;
import cn.jpush.android.PushSdkManager;
import cn.jpush.android.RemotePushStub;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.helpers.ConnectingHelper;
import cn.jpush.android.helpers.EventReporter;
import cn.jpush.android.helpers.ServiceBinder;
import cn.jpush.android.util.ApplicationUtils;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.ReportUtils;
import cn.jpush.android.util.ServiceRegistrar;
import cn.jpush.android.util.StatsUtils;
import cn.jpush.android.util.StringUtils;
import cn.jpush.protocol.core.builder.RequestFactory;
import cn.jpush.protocol.core.request.ExtraRequest;
import cn.jpush.protocol.core.request.ServiceRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {

    /**
     * Set once in the static initializer and passed to EventReporter.report after each login.
     */
    public static String tag;
    /**
     * Set true by onConnected and false by onDisconnected; together with connectionHandle it
     * separates a handle still being set up from a usable connection.
     */
    boolean connected = false;
    /**
     * Replaced on every startConnection; the old one is shut down first, and it is also shut down
     * on disconnect and in onDestroy.
     */
    ExecutorService connectExecutor;
    /**
     * Most recent task handed to connectExecutor; handleFailure, onHeartbeatTimeout and onDestroy
     * close it through this field.
     */
    ConnectTask connectTask;

    /**
     * Passed to EventReporter.report on login; neither flag is assigned anywhere in this class.
     */
    public static boolean reportEnabled = false;
    public static boolean reportPaused = false;

    /**
     * Exponent of the reconnect backoff in scheduleReconnect; onConnected resets it to zero and
     * each handled disconnect adds one.
     */
    int retryCount = 0;
    /**
     * Counts heartbeat timeouts since the last connect or login; a value above 1 counts as
     * repeated failure.
     */
    int failCount = 0;
    /**
     * Time of the last accepted login; sendHeartbeat skips unforced heartbeats within 30 s of it.
     */
    long lastConnectTime = 0;

    /**
     * True only when PushSdkManager.init succeeds and the service configuration is valid; until
     * then onStartCommand handles no action.
     */
    private boolean initialized = false;

    PushHandler handler;
    ConnectionThread handlerThread;

    /**
     * Id of the thread that ran onCreate, which for a Service is the main thread.
     */
    public static long mainThreadId;

    /**
     * Holds the 72 decoded entries used by index throughout the class as log text, intent action
     * names and bundle keys.
     */
    static final String[] strings;

    static {
        // Decodes every slot once at class load, so indexes 0 to 71 are all filled before any
        // instance exists.
        String[] decoded = new String[72];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode("");
        }
        strings = decoded;
        tag = decode("");
    }

    // XOR-decodes an obfuscated literal with a five-value rotating key
    private static String decode(String value) {
        // Each character is XORed with one of five keys picked by its index mod 5, so the keys
        // cycle; a character at index 7 uses the case 2 key. XOR undoes itself, so applying decode
        // twice gives back the input. The result is interned so equal texts share one instance.
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
        }
        return new String(chars).intern();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Only traces and leaves the unbind result to the base class.
        Logger.traceError();
        return super.onUnbind(intent);
    }

    /**
     * Stays null until onCreate runs, so onBind before that point returns null.
     */
    private RemotePushStub binder = null;

    public PushService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.traceDebug();
        // Hands the same binder to every client, whatever the intent.
        return this.binder;
    }


    @Override
    public void onCreate() {

        Logger.traceInfo();

        new StringBuilder(strings[65]).append(Thread.currentThread().getId());
        Logger.traceVerbose();

        // Stays true while the service is alive; onDestroy sets it back to false.
        PushSdkManager.statsEnabled = true;

        // Built first in onCreate, so the binder onBind returns is ready before the rest of setup.
        binder = new ServiceBinder(this);

        mainThreadId = Thread.currentThread().getId();

        // Marks the service as created in shared state before the base onCreate and the
        // configuration checks run.
        ServiceInterface.setServiceCreated(getApplicationContext(), true);

        super.onCreate();

        // Created before the init check, so onStartCommand can post message 1003 even when
        // initialization failed.
        handler = new PushHandler(this);

        Logger.debug(strings[1], strings[69]);


        if (PushSdkManager.init(getApplicationContext())) {

            // If init or this check fails, handlerThread is never created and initialized stays
            // false.
            initialized = ApplicationUtils.isServiceConfigValid(getApplicationContext());

            if (!initialized) {
                Logger.warn(strings[1], strings[68]);
            } else {

                // 初始化 handlerThread
                handlerThread = new ConnectionThread(getApplicationContext(), handler);

                Context ctx = getApplicationContext();
                String pastAppKey = ConfigStore.getSavedAppKey();
                // A saved app key that is non-empty, is not the strings[63] entry and differs from
                // the current key (ignoring case) means the stored data belongs to another app
                // key. In that case the saved data is cleared and registration is reset before
                // use.
                if (!StringUtils.isEmpty(pastAppKey) && !strings[63].equals(pastAppKey) && !PushSdkManager.appKey.equalsIgnoreCase(pastAppKey)) {
                    Logger.debug(strings[67], strings[64]);
                    ConfigStore.clearSavedData();
                    ServiceRegistrar.reset(ctx);
                }
                ApplicationUtils.onServiceCreated(getApplicationContext());
            }
        }

        Logger.traceVerbose();

        // The heartbeat interval is stored in seconds; 240 would give 240000 ms, with the first
        // alarm 240 s from now.
        long interval = 1000L * ConfigStore.getHeartbeatInterval();
        long triggerTime = System.currentTimeMillis() + interval;
        Intent i = new Intent(this, AlarmReceiver.class);
        // Request code 0 with the same intent yields an equal PendingIntent each time, so a later
        // onCreate replaces the earlier alarm instead of adding another.
        PendingIntent operation = PendingIntent.getBroadcast(this, 0, i, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(strings[66]);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerTime, interval, operation);

        // Starts a ReconnectTask with timeout 0 only when logging is enabled.
        if (PushSdkManager.logEnabled) {
            startDelayedWork(0);
        }
    }

    /**
     * Each call starts a new plain thread running a ReconnectTask that receives the given timeout.
     */
    private void startDelayedWork(long timeout) {
        Logger.traceDebug();
        new Thread(new ReconnectTask(this, timeout)).start();
    }

    /**
     * Clears retryCount and failCount, broadcasts state a and schedules message 1005 for 15 s
     * later. It then notifies handlerThread, which has to exist by this point.
     */
    static void onConnected(PushService service, long connection) {
        Logger.debug(strings[1], strings[0] + connection);
        service.connected = true;
        service.retryCount = 0;
        service.failCount = 0;
        ConnectingHelper.sendConnectionChanged(service.getApplicationContext(), ConnectionState.a);
        service.handler.sendEmptyMessageDelayed(1005, 15000L);
        service.handlerThread.onConnectionOpened();
    }

    /**
     * Only logs the connection id and code; the counters and state are left as they are.
     */
    static void onConnectFailed(PushService service, long connection, int code) {
        Logger.debug(strings[1], strings[54] + connection + strings[53] + code);
    }

    /**
     * Delegates to shutdownExecutor, which accepts null.
     */
    static void stopExecutor(PushService service, ExecutorService executor) {
        shutdownExecutor(executor);
    }

    /**
     * Unless force is set, a call within 30 s of the last login does nothing; a login at t
     * followed by a call at t+20 s only traces. Otherwise the pending 1005 is dropped and, if no
     * connect is in progress and the service is connected, a heartbeat goes out with uid, sid and
     * rid from ConfigStore. Message 1022 is then armed for 10 s, and onLoggedIn cancels it.
     */
    static void sendHeartbeat(PushService service, boolean force) {
        if (force || System.currentTimeMillis() - service.lastConnectTime >= 30000L) {
            Logger.debug(strings[1], strings[62]);
            service.handler.removeMessages(1005);
            if (!ConnectTask.busy.get() && service.connected) {
                Long uid = ConfigStore.getUid();
                int sid = ConfigStore.getSid();
                long rid = ConfigStore.getRid();
                short imLoginFlag = ConnectingHelper.getIMLoginFlag();
                new StringBuilder(strings[61]).append(rid).append(strings[60]).append(imLoginFlag);
                Logger.traceDebug();
                PushProtocol.HbJPush(ConnectTask.connectionHandle.get(), uid, sid, rid, imLoginFlag);
                if (!service.handler.hasMessages(1022)) {
                    service.handler.sendEmptyMessageDelayed(1022, 10000L);
                }
                return;
            }
        }
        Logger.traceVerbose();
    }

    /**
     * A zero handle with a stop state above 0 is a deliberate stop and is only traced. Any other
     * disconnect tears down the connection state, reconnects only when a network is present and
     * then adds one to retryCount. Because of that order, the first reconnect uses the backoff for
     * the old count.
     */
    static void onDisconnected(PushService service, long connection) {
        Logger.debug(strings[1], strings[2] + connection);
        boolean stopped = ConfigStore.getStopState(service.getApplicationContext()) > 0;
        if (ConnectTask.connectionHandle.get() == 0L && stopped) {
            Logger.traceDebug();
        } else {
            service.handlerThread.onConnectionClosed();
            service.connected = false;
            service.failCount = 0;
            ConnectingHelper.sendConnectionChanged(service.getApplicationContext(), ConnectionState.b);
            shutdownExecutor(service.connectExecutor);
            if (ApplicationUtils.isNetworkConnected(service.getApplicationContext())) {
                service.scheduleReconnect();
            }
            service.retryCount++;
        }
    }

    /**
     * Ignores logins for any connection id other than the current handle, so a late reply from a
     * replaced connection changes nothing.
     */
    static void onLoggedIn(PushService service, long connection) {
        Logger.debug(strings[1], strings[6] + connection);
        if (connection != ConnectTask.connectionHandle.get()) {
            Logger.traceDebug();
        } else {
            if (service.handler.hasMessages(1022)) {
                service.handler.removeMessages(1022);
            }
            // Sets lastConnectTime, which sendHeartbeat uses to skip heartbeats for 30 s, and
            // clears failCount.
            service.lastConnectTime = System.currentTimeMillis();
            service.failCount = 0;
            // Restores local notifications, then runs only the reports and uploads whose
            // ConfigStore flags allow them.
            LocalNotificationManager.getInstance(service.getApplicationContext()).restore(service.getApplicationContext());
            if (ConfigStore.isReportEnabled()) {
                ReportUtils.report(service.getApplicationContext());
            }
            if (ConfigStore.isStatsEnabled()) {
                StatsUtils.upload(service.getApplicationContext());
            }
            if (ConfigStore.isEventReportAllowed(service.getApplicationContext()) && ConfigStore.isEventReportEnabled()) {
                EventReporter.report(service.getApplicationContext(), true, tag, reportPaused, reportEnabled);
            }
            if (PushSdkManager.logEnabled) {
                // Starts another ReconnectTask with 3600 as its timeout when logging is enabled.
                service.startDelayedWork(3600L);
            }
        }
    }

    /**
     * The first timeout on a live connection gives failCount 1 and a retry in 5 s. A second gives
     * failCount 2, so the task is closed and a reconnect is scheduled. A handle that exists while
     * connected is still false gets a 10 s retry and never forces a reconnect.
     */
    static void onHeartbeatTimeout(PushService service) {
        service.failCount++;
        Logger.debug(strings[1], strings[56] + service.failCount);
        Logger.verbose(strings[1], strings[57]);
        if (service.isConnectionReady()) {
            Logger.debug(strings[1], strings[58]);
            service.handler.sendEmptyMessageDelayed(1005, 10000L);
        } else if (service.connected && !service.hasRepeatedFailures()) {
            Logger.debug(strings[1], strings[59]);
            service.handler.sendEmptyMessageDelayed(1005, 5000L);
        } else {
            if (service.connectTask != null) {
                service.connectTask.close();
            }
            service.scheduleReconnect();
        }
    }

    @Override
    public void onDestroy() {

        // Handler messages are cleared before anything else is torn down, so no delayed message
        // runs against a half-destroyed service.
        super.onDestroy();

        new StringBuilder(strings[55]).append(android.os.Process.myPid());
        Logger.traceDebug();

        PushSdkManager.statsEnabled = false;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);

        }

        ApplicationUtils.onServiceDestroyed(getApplicationContext());

        if (handlerThread != null) {
            // quitSafely exists from API 18 and lets messages that are already due finish; older
            // versions fall back to quit, which drops them.
            if (Build.VERSION.SDK_INT >= 18) {
                handlerThread.quitSafely();

            } else {
                handlerThread.quit();
            }
        }

        // Closes the task only while a connection handle exists.
        if (connectTask != null && ConnectTask.connectionHandle.get() != 0L) {
            connectTask.close();
        }

        if (connectExecutor != null && !connectExecutor.isShutdown()) {
            shutdownExecutor(connectExecutor);
        }
    }

    /**
     * Asks for an orderly shutdown and waits up to 100 ms, then forces it and waits another 100
     * ms, so the caller can block for about 200 ms. If the wait is interrupted, the executor is
     * forced down and the thread's interrupt flag is set again. A null executor is ignored.
     */
    private static void shutdownExecutor(ExecutorService executor) {

        Logger.traceVerbose();

        if (executor != null) {
            executor.shutdown();
            try {
                if (!executor.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                    executor.shutdownNow();

                    if (!executor.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                        Logger.traceVerbose();
                    }
                }
            } catch (InterruptedException e) {
                executor.shutdownNow();
                Logger.traceVerbose();
                Thread.currentThread().interrupt();
            }

            Logger.traceVerbose();
        }
    }

    /**
     * Synchronized so two callers cannot both replace connectExecutor. With no network it returns
     * and leaves every field as it was. Otherwise the old executor is shut down first, so at most
     * one ConnectTask started here runs at a time.
     */
    synchronized private void startConnection() {
        Logger.debug(strings[1], strings[51] + android.os.Process.myPid());

        if (!ApplicationUtils.isNetworkConnected(getApplicationContext())) {
            Logger.info(strings[1], strings[52]);
            return;
        }

        if (connectExecutor != null && !connectExecutor.isShutdown()) {
            Logger.traceDebug();
            shutdownExecutor(connectExecutor);
        }

        connectExecutor = Executors.newSingleThreadExecutor();

        connectTask = new ConnectTask(getApplicationContext(), handler, false);

        connectExecutor.execute(connectTask);
    }

    /**
     * Every path returns START_STICKY. Before initialization each call only posts message 1003
     * after 100 ms. A null intent, which a sticky restart can deliver, or an intent with no extras
     * is ignored.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        Logger.debug(strings[1], new StringBuilder(strings[13]).append(intent)
                .append(strings[19]).append(PushSdkManager.packageName).append(strings[22])
                .append((ConnectTask.connectionHandle.get())).toString());

        if (!initialized) {
            Logger.debug(strings[1], strings[18]);

            handler.sendEmptyMessageDelayed(1003, 100);
            return START_STICKY;

        } else {
            String action = null;
            Bundle bundle = null;
            if (intent != null) {
                action = intent.getAction();
                bundle = intent.getExtras();
            }

            if (bundle != null) {
                new StringBuilder(strings[23]).append(bundle.toString());
                Logger.traceVerbose();
            }

            if (action == null || bundle == null) {
                return START_STICKY;
            }

            Logger.debug(strings[1], new StringBuilder(strings[47]).append(action).toString());

            // Needs both the request data and a nonzero type. The timeout is 60 s, or 300 s for
            // types 3 and 4. For type 1 it first stores the enabled state and starts a connection
            // if push is enabled, and the request is sent in either case.
            if (strings[45].equals(action)) {
                String requestData = bundle.getString(strings[38]);
                int requestType = bundle.getInt(strings[34]);

                if (requestData != null && requestType != 0) {
                    ServiceRequest request = RequestFactory.create(requestData, requestType).build(PushSdkManager.appKey);
                    int timeout = 60000;
                    if (requestType == 3 || requestType == 4) {
                        timeout = 300000;
                    }
                    if (requestType == 1) {
                        if (ServiceInterface.isPushEnabled(getApplicationContext())) {
                            ConfigStore.setEnabled(getApplicationContext(), true);
                            ConfigStore.setStopState(getApplicationContext(), 0);
                            startConnection();
                        } else {
                            ConfigStore.setEnabled(getApplicationContext(), false);
                        }
                    }
                    handlerThread.sendRequest(request, timeout);
                } else {
                    Logger.error(strings[1], strings[42]);
                }

            } else if (strings[43].equals(action)) {
                ApplicationUtils.beginWork(this);
                if (ConnectTask.connectionHandle.get() == 0) {
                    checkConnection();
                } else {
                    String aliveAction = bundle.getString(strings[9]);

                    int intervalTime = bundle.getInt(strings[15], 0);

                    if (StringUtils.isEmpty(aliveAction)) {
                        handler.sendEmptyMessage(1005);
                    } else {
                        if (intervalTime == 0) {
                            handler.removeMessages(1005);
                            if (!handler.hasMessages(1004)) {
                                handler.sendEmptyMessage(1005);
                            }
                        } else {
                            handler.removeMessages(1005);
                            handler.removeMessages(1004);
                            handler.sendEmptyMessageDelayed(1004, intervalTime);
                        }
                    }
                }

                ApplicationUtils.endWork();
            } else if (strings[29].equals(action)) {
                ApplicationUtils.beginWork(this);

                String aliveAction = bundle.getString(strings[25]);
                // Only a value equal to ConnectionState.a's name leads to work, either
                // checkConnection or message 1006; any other value is only traced.
                if (!StringUtils.isEmpty(aliveAction)) {
                    if (aliveAction.equals(ConnectionState.a.name())) {
                        Logger.traceDebug();
                        if (ConnectTask.connectionHandle.get() == 0) {
                            checkConnection();
                        } else {
                            handler.sendEmptyMessage(1006);

                        }

                    } else {
                        aliveAction.equals(ConnectionState.b.name());
                        Logger.traceDebug();
                    }
                } else {
                    Logger.traceDebug();
                }

                ApplicationUtils.endWork();
            } else if (strings[37].equals(action)) {

                // Clears the stop state and starts a connection only when none exists.
                ConfigStore.setStopState(getApplicationContext(), 0);
                if (ConnectTask.connectionHandle.get() == 0) {
                    startConnection();
                } else {
                    Logger.traceDebug();
                }
            } else if (strings[39].equals(action)) {

                // Stop state 1 is written before handleFailure stops the service, so the
                // disconnect that follows is treated as a deliberate stop.
                ConfigStore.setStopState(getApplicationContext(), 1);
                handleFailure(bundle.getString(strings[33]), PushSdkManager.appKey);
            } else if (strings[21].equals(action)) {
                bundle.getString(strings[16]);

            } else if (strings[11].equals(action)) {
                if (bundle.getInt(strings[28], -1) != -1) {
                    Logger.traceDebug();
                }
            } else if (strings[32].equals(action)) {
                String requestMsg = bundle.getString(strings[17]);
                String extrasStr = bundle.getString(strings[48]);
                long rid = bundle.getLong(strings[26], 0);

                // The connection is only started here, and the request below is queued at once
                // without waiting for it.
                if (ConnectTask.connectionHandle.get() == 0) {
                    startConnection();
                }

                // The strings that are present go into one JSON object under the same keys they
                // were read with, and are sent as an ExtraRequest with a 20 s timeout. A missing
                // rid defaults to 0.
                if ((requestMsg != null) || (extrasStr != null)) {
                    JSONObject j = new JSONObject();
                    try {

                        if (requestMsg != null) {
                            j.put(strings[17], requestMsg);
                        }
                        if (extrasStr != null) {
                            j.put(strings[48], extrasStr);
                        }
                        String message = j.toString();

                        ExtraRequest requestEvent = new ExtraRequest(rid, PushSdkManager.appKey, message);
                        handlerThread.sendRequest(requestEvent, 20000);
                    } catch (JSONException e) {
                        new StringBuilder(strings[36]).append(e.getMessage());
                        Logger.traceWarn();
                    }
                }

            } else if (strings[14].equals(action)) {
                // Same handling as the strings[37] action: clear the stop state, then connect only
                // if no handle exists.
                ConfigStore.setStopState(getApplicationContext(), 0);

                if (ConnectTask.connectionHandle.get() == 0) {
                    startConnection();
                } else {
                    Logger.traceDebug();
                }
            } else if (strings[20].equals(action) || strings[10].equals(action)) {
                // these actions need no handling here
            } else if (strings[8].equals(action)) {

                // A missing key reads as 0, which falls to the default case and does nothing.
                int operation = bundle.getInt(strings[41]);
                new StringBuilder(strings[31]).append(operation);
                Logger.traceVerbose();

                switch (operation) {
                    case 1: {
                        String token = bundle.getString(strings[35]);
                        String cookie = bundle.getString(strings[7]);
                        ConfigStore.setUserInfo(getApplicationContext(), token, cookie);
                    }
                    break;
                    case 2: {
                        int available = bundle.getInt(strings[30]);
                        ConfigStore.setAvailable(getApplicationContext(), available);
                    }
                    break;

                    case 3: {
                        String version = bundle.getString(strings[40]);
                        ConfigStore.setVersion(getApplicationContext(), version);
                    }
                    break;

                    case 4: {
                        String state = bundle.getString(strings[46]);
                        ConfigStore.setState(getApplicationContext(), state);
                    }
                    break;

                    case 5: {
                        boolean isDebug = bundle.getBoolean(strings[24]);
                        ConfigStore.setEnabled(getApplicationContext(), isDebug);
                    }
                    break;

                    case 6: {
                        // A bundle value of any other type makes this cast throw.
                        JPushLocalNotification notification = (JPushLocalNotification) bundle
                                .getSerializable(strings[12]);
                        LocalNotificationManager.getInstance(getApplicationContext()).add(getApplicationContext(), notification);
                    }
                    break;

                    case 7:
                        long notificationID = bundle.getLong(strings[27]);
                        LocalNotificationManager.getInstance(getApplicationContext()).remove(getApplicationContext(), notificationID);
                        break;

                    case 8:
                        LocalNotificationManager.getInstance(getApplicationContext()).clear(getApplicationContext());
                        break;

                    default:
                        break;
                }

            } else {
                new StringBuilder(strings[44]).append(action);
                Logger.traceWarn();
            }
        }

        return START_STICKY;
    }


    /**
     * Uses the same three cases as onHeartbeatTimeout. Only when there is neither a handle in
     * setup nor a healthy connection does it cancel pending 1011 and 1005 and start a new
     * connection.
     */
    final void checkConnection() {
        Logger.verbose(strings[1], strings[4]);
        if (isConnectionReady()) {
            Logger.debug(strings[1], strings[3]);
        } else if (connected && !hasRepeatedFailures()) {
            Logger.debug(strings[1], strings[5]);
        } else {
            handler.removeMessages(1011);
            handler.removeMessages(1005);
            startConnection();
        }
    }

    /**
     * True from the second consecutive timeout on; a failCount of 2 already counts.
     */
    final boolean hasRepeatedFailures() {
        return failCount > 1;
    }

    /**
     * A handle that exists while onConnected has not yet run counts as ready, meaning a connection
     * is still being set up.
     */
    final boolean isConnectionReady() {
        return (ConnectTask.connectionHandle.get() != 0L) && !connected;
    }

    //  完成所有清理，或是自动退出，或整个服务断开
    private void handleFailure(String error, String url) {

        // Any exception from the logging is swallowed, so the teardown in finally always runs.
        try {
            StringBuilder sb = new StringBuilder(strings[50]);
            sb.append(url);
            Logger.traceDebug();
            if (StringUtils.isEmpty(error) || StringUtils.isEmpty(url)) {
                String.format(strings[49], error, url);
                Logger.traceError();
            }
        } catch (Exception ex) {

        } finally {

            // Teardown drops the pending 1005, broadcasts state b, closes the task, tells
            // handlerThread the connection is closed and finally stops the service.
            if (handler.hasMessages(1005)) {
                Logger.traceVerbose();
                handler.removeMessages(1005);
            }

            ConnectingHelper.sendConnectionChanged(getApplicationContext(), ConnectionState.b);

            if (connectTask == null) {
                Logger.traceWarn();
            } else {
                connectTask.close();
            }

            handlerThread.onConnectionClosed();
            stopSelf();
        }
    }

    /**
     * The delay is 3 s times 2^retryCount, capped at half the heartbeat interval. A retryCount of
     * 0 gives 3000 ms and 3 gives 24000 ms. With a 60 s heartbeat, a count of 4 gives 48000 ms,
     * capped to 30000.
     */
    final void scheduleReconnect() {
        Logger.debug(strings[1], strings[71] + retryCount);
        int netType = ApplicationUtils.getNetworkType(getApplicationContext());
        int retryInterval = (int) ((Math.pow(2.0, retryCount) * 3.0) * 1000);
        int heartBeat = ConfigStore.getHeartbeatInterval();

        if (retryInterval > heartBeat * 1000 / 2) {
            retryInterval = heartBeat * 1000 / 2;
        }

        // From the fifth retry on, reconnects are scheduled only on network type 1. A pending 1011
        // is never duplicated.
        if (retryCount < 5 || netType == 1) {
            if (!handler.hasMessages(1011)) {
                Logger.debug(strings[1], strings[70] + retryInterval);
                handler.sendEmptyMessageDelayed(1011, retryInterval);
            } else {
                Logger.traceDebug();
            }
        } else {
            Logger.traceDebug();
        }
    }

}
