package com.lanmerio.wallpaper.telshow.tel.call;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telecom.DisconnectCause;
import android.telecom.InCallService;
import android.telecom.ParcelableCall;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;
import com.lanmerio.wallpaper.telshow.tel.call.ring.NotificationManager;
import com.norvarel.framework.http.old.HttpApiManager;
import com.norvarel.open.qbase.account.UserInfoManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Telecom for the tests: binds an InCallService as the system does, hands it calls through
 * the service's binder (addCall, updateCall) and records what the app asks Telecom to do with a
 * call (answerCall, disconnectCall, phoneAccountSelected...), each as the method name followed by
 * its arguments.
 */
final class Telecom {
    static final String NUMBER = "13812345678";

    private final List<List<Object>> requests = new ArrayList<>();
    final InCallService service;
    private final ServiceController<? extends InCallService> controller;
    private final Intent bindIntent;
    private final IInCallService binder;

    private Telecom(ServiceController<? extends InCallService> controller, Intent bindIntent) {
        this.controller = controller;
        this.bindIntent = bindIntent;
        service = controller.get();
        binder = IInCallService.Stub.asInterface(service.onBind(bindIntent));
        IInCallAdapter adapter = (IInCallAdapter) Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> {
                    if (method.getName().equals("asBinder")) {
                        return null;
                    }
                    List<Object> request = new ArrayList<>();
                    request.add(method.getName());
                    if (args != null) {
                        request.addAll(Arrays.asList(args));
                    }
                    requests.add(request);
                    return null;
                });
        try {
            binder.setInCallAdapter(adapter);
        } catch (android.os.RemoteException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The phone as the splash's init leaves it in this process (the managers keep the system
     * service of an earlier test's application), signed out and locked.
     */
    static void setUpPhone() {
        Application app = RuntimeEnvironment.getApplication();
        UserInfoManager.logout();
        ReflectionHelpers.setField(NotificationManager.getInstance(), "mManager", null);
        NotificationManager.getInstance().init(app);
        HttpApiManager.initialize("app", "common");
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
    }

    /** Creates the service and binds to it with the intent Telecom uses, plus the given extras. */
    static Telecom bind(Class<? extends InCallService> cls, Bundle outgoingCallExtras) {
        Intent intent = new Intent(InCallService.SERVICE_INTERFACE);
        if (outgoingCallExtras != null) {
            intent.putExtra(android.telecom.TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, outgoingCallExtras);
        }
        return new Telecom(Robolectric.buildService(cls, intent).create(), intent);
    }

    private static ParcelableCall call(String id, int state, String number, Bundle intentExtras) {
        return new ParcelableCall.ParcelableCallBuilder()
                .setId(id)
                .setState(state)
                .setHandle(Uri.fromParts("tel", number, null))
                .setCannedSmsResponses(Collections.<String>emptyList())
                .setChildCallIds(Collections.<String>emptyList())
                .setConferenceableCallIds(Collections.<String>emptyList())
                .setDisconnectCause(new DisconnectCause(DisconnectCause.UNKNOWN))
                .setIntentExtras(intentExtras == null ? new Bundle() : intentExtras)
                .setExtras(new Bundle())
                .createParcelableCall();
    }

    void add(String id, int state, String number, Bundle intentExtras) throws Exception {
        binder.addCall(call(id, state, number, intentExtras));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void update(String id, int state, String number) throws Exception {
        binder.updateCall(call(id, state, number, null));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The requests Telecom received of the given kind. */
    List<List<Object>> requests(String method) {
        List<List<Object>> found = new ArrayList<>();
        for (List<Object> request : requests) {
            if (request.get(0).equals(method)) {
                found.add(request);
            }
        }
        return found;
    }

    void unbind() {
        service.onUnbind(bindIntent);
        controller.destroy();
    }
}
